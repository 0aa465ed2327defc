/*
 * Runs the call flow under Robolectric against a fresh BackendServer and a QuickBlox call service
 * that is already logged in. Incoming calls are made by feeding call signals straight into
 * QBRTCClient's signal processor, as the caller's app would send them. Tests then check the
 * GeneralCallActivity that starts, its accept and decline buttons, the overlay dialog and the
 * bubble service. Outgoing calls are placed from Bob's chat, and his replies arrive as status
 * broadcasts. Setup and the signal helpers share callerId, bobUid and callType, so a test must set
 * callType before its first signal. Teardown hangs up and logs out through EventBus, then destroys
 * the service and stops the server.
 */
package com.ralvarix.omnichat.revamp.call;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.GeneralCallActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.base.IncomingCallFragment;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customclasses.CallStatusMessage;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.xmpp.XMPPService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.quickblox.auth.session.SessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callback.QBRTCClientSessionCallbacks;

import org.jivesoftware.smack.packet.Message;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls: the call service logs in to the call server stand-in, and incoming sessions open the call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private Application app;
    /**
     * QuickBlox id of the caller signed up in setup; every signal names it as callerID and as its
     * sender.
     */
    private Integer callerId;
    /**
     * Backend uid of Bob, set as the caller's external id; the chat messages the app sends are
     * matched against it as "toid".
     */
    private String bobUid;
    private ServiceController<MyService> service;
    private BackendServer server;
    /** The type of the calls Bob places: 2 voice, 1 video. */
    private String callType = "2";

    /**
     * Ann's backend login is saved before MyService starts, and setup blocks until QBChatService
     * reports a login, so each test begins with the call service online.
     */
    @Before
    public void startCallService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        Login login = new Login();
        login.uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        login.phone = "12025550147";
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        // A random login name gives each test its own caller account instead of signing up the
        // same one again.
        QBUser caller = new QBUser("caller-" + UUID.randomUUID(), "caller-password");
        bobUid = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        // The external id ties the QuickBlox caller to backend user Bob, so looking up the
        // QuickBlox user by bobUid later yields callerId.
        caller.setExternalId(bobUid);
        callerId = QBUsers.signUp(caller).perform().getId();
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return QBChatService.getInstance().isLoggedIn();
            }
        });
    }

    /**
     * The hang-up is posted before the logout, so an open call is closed while the user is still
     * logged in; idle() runs that posted work before the service is destroyed and the server
     * stopped.
     */
    @After
    public void stopCallService() {
        EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.HANGUP_CURRENT_CALL));
        EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGOUT_QB_USER));
        AppDriver.idle();
        service.destroy();
        server.stop();
    }

    @Test
    public void aLoginInAZoneWestOfUtcKeepsItsSessionValid() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched for this test only; the finally block puts the old zone
        // back, so later tests in the same JVM keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        try {
            // The test logs out and waits for it first, so the next login is a fresh one made
            // while the shifted zone is in force.
            EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGOUT_QB_USER));
            AppDriver.await(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !QBChatService.getInstance().isLoggedIn();
                }
            });
            EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER));
            AppDriver.await(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return QBChatService.getInstance().isLoggedIn();
                }
            });
            // The session must still count as valid after a login made three hours behind UTC.
            assertTrue(SessionManager.getInstance().isSessionValid());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A call signal as the caller's app sends it to this user. */
    private void receiveCall(String sessionId) {
        receiveSignal("call", sessionId);
    }

    private void receiveSignal(String type, String sessionId) {
        QBChatMessage signal = new QBChatMessage();
        signal.setProperty("moduleIdentifier", "WebRTCVideoChat");
        signal.setProperty("signalType", type);
        signal.setProperty("sessionID", sessionId);
        // Reads the field at send time, so a test that sets callType afterwards changes only the
        // signals that follow.
        signal.setProperty("callType", callType);
        signal.setProperty("callerID", String.valueOf(callerId));
        // The only opponent is the logged-in user, which needs the login that setup waits for.
        signal.setProperty("opponentsIDs", String.valueOf(QBChatService.getInstance().getUser().getId()));
        Message message = signal.getSmackMessage();
        message.setFrom(callerId + "-1@chat.quickblox.com");
        QBRTCClient.getInstance(app).signalProcessor.processStanzaMessage(message);
        AppDriver.idle();
    }

    /**
     * callType is still "2" here, so the screen has to read as a voice call.
     */
    @Test
    public void incomingSessionOpensIncomingCallScreen() throws Exception {
        GeneralCallActivity screen = incomingCallScreen();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("IncomingCallFragment"));
        assertTrue(AppDriver.visibleTexts(screen).contains("Incoming voice call"));
    }

    @Test
    public void secondCallWhileBusyIsRejectedAndFirstGoesOn() throws Exception {
        final List<QBRTCSession> received = new ArrayList<>();
        // Records sessions in the order they arrive: index 0 is the first call and index 1 the
        // second.
        QBRTCClient.getInstance(app).sessionCallbacks.add(new QBRTCClientSessionCallbacks() {
            public void onReceiveNewSession(QBRTCSession session) {
                received.add(session);
            }

            public void onUserNoActions(QBRTCSession session) {
            }

            public void onSessionStartClose(QBRTCSession session) {
            }

            public void onUserNotAnswer(QBRTCSession session) {
            }

            public void onCallRejectByUser(QBRTCSession session) {
            }

            public void onCallAcceptByUser(QBRTCSession session) {
            }

            public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId) {
            }

            public void onSessionClosed(QBRTCSession session) {
            }
        });
        receiveCall(UUID.randomUUID().toString());
        // Takes the first call's screen intent off the queue, so the final null check concerns
        // only the second call.
        shadowOf(app).getNextStartedActivity();
        receiveCall(UUID.randomUUID().toString());
        // The busy user's second session is closed at once, while the first stays NEW and remains
        // the service's current session.
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, received.get(1).getState());
        assertEquals(received.get(0), MyService.getCurrentSession());
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_NEW, received.get(0).getState());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The incoming call screen once it shows the caller. */
    private GeneralCallActivity incomingCallScreen() throws Exception {
        // Launches the screen from the intent that the incoming signal started, then waits for the
        // caller's name, because the name shows only after the screen has opened.
        receiveCall(UUID.randomUUID().toString());
        final GeneralCallActivity screen = AppDriver.launch(GeneralCallActivity.class, shadowOf(app).getNextStartedActivity());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(screen).contains("Bob");
            }
        });
        return screen;
    }

    /** The call screen once a call is answered in it, without the overlay permission ("Not now"). */
    private GeneralCallActivity answeredInTheScreen() throws Exception {
        GeneralCallActivity screen = incomingCallScreen();
        final QBRTCSession session = MyService.getCurrentSession();
        // Accepting without overlay permission raises a MaterialDialog; its negative button ("Not
        // now") keeps the call in this screen and out of a bubble.
        screen.findViewById(R.id.button_accept_call).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Connection happens asynchronously after the accept, so the method polls the session
        // state for up to 5000 ms.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session.getState() == BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED;
            }
        });
        AppDriver.idle();
        // Once the call is answered, the incoming-call fragment must be gone from the screen.
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("IncomingCallFragment"));
        return screen;
    }

    /** Taps a control of the call screen as a user can: only when it shows and is enabled. */
    private void tap(GeneralCallActivity screen, int id) {
        // The shown-and-enabled check makes a test fail on a hidden or disabled control instead of
        // clicking something a user could not reach.
        View control = screen.findViewById(id);
        assertTrue(control.isShown() && control.isEnabled());
        control.performClick();
        AppDriver.idle();
    }

    @Test
    public void answeringAVoiceCallInTheScreenGivesRouteMuteAndHangUp() throws Exception {
        GeneralCallActivity screen = answeredInTheScreen();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // A voice call starts on the earpiece; the audio output control switches it to the
        // speaker.
        assertFalse(audio.isSpeakerphoneOn());
        tap(screen, R.id.icon_text_view_audio_output);
        assertTrue(audio.isSpeakerphoneOn());
        TextView mic = (TextView) screen.findViewById(R.id.icon_text_view_mic);
        // Muting is detected by a change in the mic control's label, compared with the text it had
        // before the tap.
        String unmuted = mic.getText().toString();
        tap(screen, R.id.icon_text_view_mic);
        assertNotEquals(unmuted, mic.getText().toString());
        QBRTCSession session = MyService.getCurrentSession();
        tap(screen, R.id.icon_text_view_hangup);
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answeringAVideoCallInTheScreenShowsBothVideosOnTheSpeaker() throws Exception {
        // Set before answeredInTheScreen, because receiveCall reads callType when it builds the
        // signal; "1" makes the call a video call.
        callType = "1";
        GeneralCallActivity screen = answeredInTheScreen();
        assertTrue(screen.findViewById(R.id.video_view_opponent).isShown());
        assertTrue(screen.findViewById(R.id.video_view_self).isShown());
        // Unlike the voice case, the speaker is on without any tap.
        assertTrue(app.getSystemService(AudioManager.class).isSpeakerphoneOn());
        tap(screen, R.id.icon_text_view_hangup);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void decliningClosesTheCallAndTheScreen() throws Exception {
        GeneralCallActivity screen = incomingCallScreen();
        QBRTCSession session = MyService.getCurrentSession();
        screen.findViewById(R.id.button_reject_call).performClick();
        AppDriver.idle();
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        // Declining also clears the service's current session, so a later call is not treated as
        // busy.
        assertEquals(null, MyService.getCurrentSession());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answeringWithOverlaysMovesTheCallIntoABubble() throws Exception {
        // With overlays allowed, no dialog appears. The bubble service is built by hand and its
        // binder registered with the app, so the app's bind to BubblesService reaches this
        // instance.
        ShadowSettings.setCanDrawOverlays(true);
        BubblesService bubbles = Robolectric.buildService(BubblesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BubblesService.class),
                bubbles.onBind(null));
        GeneralCallActivity screen = incomingCallScreen();
        screen.findViewById(R.id.button_accept_call).performClick();
        AppDriver.idle();
        assertTrue(screen.isFinishing());
        // Accepting hands the call to exactly one bubble that shows the caller's name, and the
        // call screen finishes.
        assertEquals(1, bubbles.bubbles.size());
        assertEquals("Bob", bubbles.callController.nameText.getText().toString());
    }

    @Test
    public void hangingUpInTheBubbleTakesTheBubbleAway() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        BubblesService bubbles = Robolectric.buildService(BubblesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BubblesService.class),
                bubbles.onBind(null));
        // Accepting goes straight to the bubble, so no dialog has to be dismissed.
        incomingCallScreen().findViewById(R.id.button_accept_call).performClick();
        final QBRTCSession session = MyService.getCurrentSession();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session.getState() == BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED;
            }
        });
        AppDriver.idle();
        View bubble = bubbles.bubbles.get(0);
        // The bubble must be on a window before the hang-up, so that its later detachment shows it
        // was removed.
        assertTrue(bubble.isAttachedToWindow());
        View hangup = bubbles.callController.hangupButton;
        assertTrue(hangup.isEnabled());
        hangup.performClick();
        AppDriver.idle();
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertFalse(bubble.isAttachedToWindow());
        // Unbound, the bubbles service ends, so later calls aren't answered "busy".
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** The last message of this type that this user's app sent Bob, or null. */
    private Map<String, Object> sentToBob(String typefile) {
        // Scans every recorded message and keeps the last match, so a repeated status yields the
        // latest one.
        Map<String, Object> sent = null;
        // Holds the server's monitor during the loop, so the scan does not interleave with code
        // that changes the list under the same lock.
        synchronized (server) {
            for (Map<String, Object> message : server.chat.messages) {
                if (bobUid.equals(message.get("toid")) && typefile.equals(message.get("typefile"))) {
                    sent = message;
                }
            }
        }
        return sent;
    }

    /** The call status this user's app sent Bob, once it is sent. */
    private int statusSentToBob() throws Exception {
        // Messages of typefile "17" carry the call status as JSON in "content"; the method waits
        // for one, then parses it with CallStatusMessage.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentToBob("17") != null;
            }
        });
        return CallStatusMessage.fromJson((String) sentToBob("17").get("content")).getStatus();
    }

    @Test
    public void callNoticeWhenFreeIsAnsweredReady() throws Exception {
        // The broadcast is the notice that Bob is calling; a user on no call replies with status
        // 1.
        app.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.received_call").putExtra("callerUid", bobUid));
        assertEquals(1, statusSentToBob());
    }

    @Test
    public void callNoticeWhileOnACallIsAnsweredBusy() throws Exception {
        // ENGAGING_PHONE_CALL marks the user as on a call, so the same notice now gets status 2.
        EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.ENGAGING_PHONE_CALL));
        app.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.received_call").putExtra("callerUid", bobUid));
        assertEquals(2, statusSentToBob());
    }

    /** Bob's chat, opened from the main screen's chat list, and a call placed from its menu. */
    private Activity callFromBobsChat(int menuItem) throws Exception {
        // Seeds a chat-list session with Bob so that his row appears on the main screen.
        SessionTable.insertSession(app, SessionTable.createSession(bobUid, "", "Bob", 100, "Hi", 1L, bobUid, "", 1, 1, 0));
        // Microphone and camera permissions and a camera feature are granted so that the call menu
        // item goes ahead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        AppDriver.bindable(MyService.class, XMPPService.class, RecordingService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        // The chat list comes from the main screen's chat list fragment in its tab pager.
        final View list = main.mTabController.pagerAdapter.chatListFragment.getView().findViewById(R.id.recycler_view);
        final ArrayList<View> found = new ArrayList<>();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric does not lay views out by itself, so each poll measures and lays out
                // the list at 480×800 before it searches the rows for "Bob".
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                list.findViewsWithText(found, "Bob", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }
        });
        // The match is a text view inside a row; the loop climbs to the list's direct child, so
        // the click reaches the row's own listener.
        View row = found.get(0);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        Activity chat = AppDriver.next(5000);
        // Clicking the menu item on the chat places the call; idle() lets the dialog or the call
        // screen appear.
        shadowOf(chat).clickMenuItem(menuItem);
        AppDriver.idle();
        return chat;
    }

    /** The call screen of a call from Bob's chat, without the overlay permission ("Not now"). */
    private GeneralCallActivity callScreenFromBobsChat(int menuItem) throws Exception {
        Activity chat = callFromBobsChat(menuItem);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(chat.isFinishing());
        return (GeneralCallActivity) AppDriver.next(5000);
    }

    /** Waits for the call notice (11 voice, 10 video) to reach Bob. */
    private void noticeReachesBob(final String notice) throws Exception {
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentToBob(notice) != null;
            }
        });
    }

    /** Once the call notice reached Bob, his app answers "ready" and his call app accepts. */
    private QBRTCSession answeredByBob(String notice) throws Exception {
        noticeReachesBob(notice);
        // A status 1 broadcast is Bob's app answering "ready"; the service then starts the
        // outgoing session, which the next wait looks for.
        app.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.call_status_received").putExtra("data", new CallStatusMessage(1).toJson()));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyService.getCurrentSession() != null;
            }
        });
        final QBRTCSession session = MyService.getCurrentSession();
        // The only opponent must be Bob's QuickBlox user, the caller account signed up in setup,
        // whose id is callerId.
        assertEquals(QBUsers.getUserByExternalId(bobUid).perform().getId(), session.getOpponents().get(0));
        // An "accept" signal with the session's own id plays Bob's call app picking up; the method
        // then waits for CONNECTED.
        receiveSignal("accept", session.getSessionID());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session.getState() == BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED;
            }
        });
        AppDriver.idle();
        return session;
    }

    @Test
    public void aVoiceCallFromAChatReachesBobAndHangsUp() throws Exception {
        GeneralCallActivity screen = callScreenFromBobsChat(R.id.menu_call_voice);
        QBRTCSession session = answeredByBob("11");
        // Notice "11" leads to an audio conference session.
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, session.getConferenceType());
        assertTrue(AppDriver.visibleTexts(screen).contains("Bob"));
        assertTrue(screen.findViewById(R.id.icon_text_view_mic).isEnabled());
        tap(screen, R.id.icon_text_view_hangup);
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoCallFromAChatShowsBothVideos() throws Exception {
        GeneralCallActivity screen = callScreenFromBobsChat(R.id.menu_call_video);
        QBRTCSession session = answeredByBob("10");
        // Notice "10" leads to a video conference session.
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, session.getConferenceType());
        assertTrue(screen.findViewById(R.id.video_view_opponent).isShown());
        assertTrue(screen.findViewById(R.id.video_view_self).isShown());
        tap(screen, R.id.icon_text_view_hangup);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCallScreenBackFromTheBackgroundKeepsTheCallOn() throws Exception {
        callFromBobsChat(R.id.menu_call_voice);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // An ActivityController builds the call screen so that the test can drive its lifecycle
        // through a trip to the background.
        ActivityController<GeneralCallActivity> screen = Robolectric.buildActivity(GeneralCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        QBRTCSession session = answeredByBob("11");
        // Pause, stop, restart, start and resume play leaving the screen and coming back to it.
        screen.pause().stop().restart().start().resume();
        // The main looper is advanced 16 seconds, so delayed work posted during the round trip
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED, session.getState());
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void aCallInABubbleThatBobAnswersBusyTakesTheBubbleAway() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        BubblesService bubbles = Robolectric.buildService(BubblesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BubblesService.class),
                bubbles.onBind(null));
        callFromBobsChat(R.id.menu_call_voice);
        // With overlays allowed, the call screen finishes at once and the call goes to a bubble.
        assertTrue(AppDriver.next(5000).isFinishing());
        View bubble = bubbles.bubbles.get(0);
        assertTrue(bubble.isAttachedToWindow());
        noticeReachesBob("11");
        // Status 2 is Bob answering "busy"; the bubble must leave its window and the bubble
        // service must be unbound.
        app.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.call_status_received").putExtra("data", new CallStatusMessage(2).toJson()));
        AppDriver.idle();
        assertFalse(bubble.isAttachedToWindow());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void callerHangingUpClosesTheRingingScreen() throws Exception {
        GeneralCallActivity screen = incomingCallScreen();
        // A "hangUp" signal for the current session plays the caller giving up while the screen
        // still rings.
        receiveSignal("hangUp", MyService.getCurrentSession().getSessionID());
        AppDriver.idle();
        assertTrue(screen.isFinishing());
        assertEquals(null, MyService.getCurrentSession());
    }
}
