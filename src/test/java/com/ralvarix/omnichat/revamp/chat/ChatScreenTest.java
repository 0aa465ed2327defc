/*
 * Drives the chat screen under Robolectric against a BackendServer started for each test, with the
 * app logged in as Ann and chatting with Bob. start creates both users on the server, saves Ann's
 * Login so the app runs as her, and seeds one session row and one received message in the local
 * database; stop closes the XMPP connection and then the server. Tests open ChatMainActivity
 * either through MainActivity's chat list or directly with a Login under "data", act on its views,
 * and check what the server recorded (server.chat.messages, media, loyaltyB) and what the
 * presenter holds. The Callable helpers (shows, sent, sentTo) are re-evaluated by AppDriver.await,
 * since messages arrive and are sent off the test's own steps. The view helpers force measure and
 * layout on RecyclerViews so their rows exist before they are searched or tapped.
 */
package com.ralvarix.omnichat.revamp.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.chat.helper.VoiceMessagePlayer;
import com.ralvarix.omnichat.revamp.chat.model.Attachment;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.gallery.album.activity.AlbumActivity;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.CreateRedPacketActivity;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import com.ralvarix.omnichat.data.SecretChatRoomStatusData;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDialogFragment;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ralvarix.omnichat.customutils.ChatFileUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.adapter.SessionAdapter;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat screen, opened from the main screen's chat list as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * A new server per test, started in start and stopped in stop; its chat, messaging, media and
     * loyaltyB parts are where tests look for what the app sent or where they inject what Bob
     * sends.
     */
    private BackendServer server;
    /**
     * Robolectric's application, used as the context for the database, preferences, strings,
     * permissions and system services.
     */
    private Application app;
    /**
     * User ids handed out by server.addUser; ann is the logged-in user, bob the other side of the
     * seeded chat.
     */
    private String ann, bob;

    /**
     * The trust store properties are set before the server starts and before anything connects, so
     * TLS connections made during the test already see them; the directory comes from the xmpp.dir
     * property with a fixed fallback.
     */
    @Before
    public void start() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("xmpp.dir", "/tmp/xmpp") + "/truststore.jks");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        // Ann's Login is saved through UserApi.saveLogin so the app starts as her; openfirePwd
        // comes from the server's messaging part so an XMPP login with it can be accepted.
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        login.openfirePwd = server.messaging.xmppPassword(ann);
        UserApi.saveLogin(app, login);
        // Bob's session row with chat type 100 and last text "Hi Ann" is what row(list, "Bob")
        // finds in MainActivity's list.
        SessionTable.insertSession(app, SessionTable.createSession(bob, "", "Bob", 100, "Hi Ann", 1L, bob, "", 1, 1, 0));
        // The seeded message (tag and id "t1") is written straight into MessageTable, so it is
        // already local when a chat with Bob opens; shows(chat, "Hi Ann") waits for it.
        new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).insert(message("t1", "Hi Ann"));
    }

    @After
    public void stop() {
        // a connection left open would be closed with a login conflict, and log the next test out
        if (XMPPService.getConnection() != null && XMPPService.getConnection().connection != null) {
            // Both the service's wrapper and its inner connection are checked, since tests that
            // open the chat directly may never have created either.
            XMPPService.getConnection().connection.disconnect();
        }
        // The server stops last, once the client side has been closed.
        server.stop();
    }

    /**
     * Builds a received one-to-one text from Bob to Ann: tag and id are the same string, typechat
     * 100, typefile 1, read and send state 1, time now. Tests change typechat, toid, fromid or
     * typefile afterwards for other kinds of chat or message.
     */
    private MessageInfo message(String tag, String text) {
        MessageInfo message = new MessageInfo();
        message.tag = tag;
        message.id = tag;
        message.fromid = bob;
        message.fromname = "Bob";
        message.toid = ann;
        message.typechat = 100;
        message.typefile = 1;
        message.content = text;
        message.time = System.currentTimeMillis();
        message.readState = 1;
        message.sendState = 1;
        return message;
    }

    /** The main screen, then Bob's row of its chat list. */
    static ChatMainActivity openBobsChat() throws Exception {
        // Services are made bindable before MainActivity launches so its service binds can go
        // through; the list may not hold Bob's row at launch, so the row is waited for before it
        // is clicked, and AppDriver.next hands back the activity the click started.
        AppDriver.bindable(MyService.class, XMPPService.class, RecordingService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        final RecyclerView list = sessionList(main.getWindow().getDecorView());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "Bob") != null;
            }
        });
        row(list, "Bob").performClick();
        return (ChatMainActivity) AppDriver.next(5000);
    }

    /** A chat as the app's openers start it: the chat's Login (mIsRoom is its type) under "data". */
    private ChatMainActivity openChat(String uid, String name, int type) {
        // Only RecordingService is made bindable here, unlike openBobsChat; the Login's uid,
        // nickname and mIsRoom are all the chat screen gets about the chat.
        AppDriver.bindable(RecordingService.class);
        Login login = new Login();
        login.uid = uid;
        login.nickname = name;
        login.mIsRoom = type;
        return AppDriver.launch(ChatMainActivity.class, new Intent(app, ChatMainActivity.class).putExtra("data", login));
    }

    /** The chat list under view. */
    public static RecyclerView sessionList(View view) {
        // Depth-first search: the first RecyclerView met whose adapter is a SessionAdapter is
        // returned; a view tree without one gives null.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SessionAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = sessionList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        // The list is measured and laid out at an exact 480 by 2000 so RecyclerView creates child
        // views; rows beyond that height are not searched, and null comes back when no child shows
        // the exact name.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Matches a TextView's whole text exactly, searching every descendant of a ViewGroup.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The condition reads presenter.messages each time it is called, so a wait sees messages added
     * later; null entries are skipped and content must match the text exactly.
     */
    private static Callable<Boolean> shows(final ChatMainActivity chat, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (MessageInfo message : chat.presenter.messages) {
                    if (message != null && text.equals(message.content)) return true;
                }
                return false;
            }
        };
    }

    /**
     * Bob's chat opened from the main list must load the seeded message, then take in messages the
     * server delivers over XMPP, keep one copy across a pause and resume, and drop a message once
     * its recall notice arrives.
     */
    @Test
    public void aChatOpensWithItsMessagesAndReceivesNewOnes() throws Exception {
        final ChatMainActivity chat = openBobsChat();
        // Chat type 100 is the type of Bob's session row, so the presenter took its type from that
        // row.
        assertEquals(100, chat.presenter.chatType);
        AppDriver.await(5000, shows(chat, "Hi Ann"));
        assertTrue(AppDriver.visibleTexts(chat).contains("Bob"));

        // New messages reach Ann over XMPP, so the authenticated connection is waited for before
        // the server is asked to deliver one; a 20000 limit is allowed for the login.
        AppDriver.await(20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XMPPService.getConnection() != null && XMPPService.getConnection().isAuthenticated();
            }
        });
        // leaving the chat and coming back (another screen over it) keeps one copy of what arrives
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
        // The body's keys mirror MessageInfo's fields; keepMessage(ann, "100", body) has the
        // server's messaging part deliver it to Ann.
        Map<String, Object> body = new HashMap<>();
        body.put("tag", "t2");
        body.put("content", "Are you there?");
        body.put("typechat", 100);
        body.put("typefile", 1);
        body.put("fromid", bob);
        body.put("fromname", "Bob");
        body.put("toid", ann);
        body.put("time", System.currentTimeMillis());
        server.messaging.keepMessage(ann, "100", body);
        AppDriver.await(10000, shows(chat, "Are you there?"));
        // After the text first shows, pending work is run so that a second delivery, if any, would
        // also be in the list before copies are counted.
        AppDriver.idle();
        int copies = 0;
        for (MessageInfo message : chat.presenter.messages) {
            if (message != null && "Are you there?".equals(message.content)) copies++;
        }
        // Exactly one: a pause and resume must not leave two listeners each adding the message.
        assertEquals(1, copies);

        // Bob recalls it: his notice (typefile 15, the message's tag) takes its place
        body.put("tag", "t3");
        // The same map is reused with a new tag "t3"; its content is the recalled message's tag
        // "t2".
        body.put("typefile", 15);
        body.put("content", "t2");
        server.messaging.keepMessage(ann, "100", body);
        // Inverts shows: done once no message with that content is left in the presenter's list.
        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !shows(chat, "Are you there?").call();
            }
        });
    }

    /** Types the text and taps send, then waits for the server to have it. */
    private void send(ChatMainActivity chat, String text) throws Exception {
        // Focus comes before setText, then the send button is clicked; the wait passes once any
        // message on the server has content containing the text, so an earlier message with the
        // same text would satisfy it too.
        chat.chatInputController.messageEditText.requestFocus();
        chat.chatInputController.messageEditText.setText(text);
        chat.findViewById(R.id.image_view_send_button).performClick();
        AppDriver.await(5000, sent("content", text));
    }

    /**
     * Opens a group chat from the list, the self chat from the Me tab and a meeting chat by its
     * Login, checking each loads its seeded message and that sends carry the chat's own type and
     * receiver.
     */
    @Test
    public void groupSelfAndMeetingChatsOpenFromTheirOpeners() throws Exception {
        // addRoom returns the room's id; the session row of type 300 under that id is what makes
        // "Team" show in MainActivity's list.
        String team = server.chat.addRoom("Team", bob, ann);
        SessionTable.insertSession(app, SessionTable.createSession(team, "", "Team", 300, "Hi team", 2L, bob, "", 1, 1, 0));
        MessageInfo toTeam = message("g1", "Hi team");
        toTeam.typechat = 300;
        toTeam.toid = team;
        MessageInfo toMe = message("s1", "Note to self");
        toMe.typechat = 600;
        toMe.fromid = ann;
        toMe.toid = ann;
        MessageInfo toMeeting = message("m1", "Agenda");
        toMeeting.typechat = 500;
        // The meeting message's toid "7" is the uid the meeting chat is opened with below, which
        // is how that chat finds it.
        toMeeting.toid = "7";
        MessageTable messages = new MessageTable(DBHelper.getInstance(app).getWritableDatabase());
        messages.insert(toTeam);
        messages.insert(toMe);
        messages.insert(toMeeting);

        // the group's row in the chat list
        AppDriver.bindable(MyService.class, XMPPService.class, RecordingService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        final RecyclerView list = sessionList(main.getWindow().getDecorView());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, "Team") != null;
            }
        });
        row(list, "Team").performClick();
        ChatMainActivity group = (ChatMainActivity) AppDriver.next(5000);
        assertEquals(300, group.presenter.chatType);
        AppDriver.await(5000, shows(group, "Hi team"));
        send(group, "Hello team");
        // Index 0 is the first message the server got in this test; typechat goes through
        // String.valueOf so it matches whether the server stored a number or a string.
        assertEquals(team, server.chat.messages.get(0).get("toid"));
        assertEquals("300", String.valueOf(server.chat.messages.get(0).get("typechat")));

        // "Chat with myself" on the Me tab
        main.findViewById(R.id.linear_layout_chat_with_myself).performClick();
        ChatMainActivity self = (ChatMainActivity) AppDriver.next(5000);
        assertEquals(600, self.presenter.chatType);
        AppDriver.await(5000, shows(self, "Note to self"));

        // the meeting as its detail screen's join button opens it
        Login meeting = new Login();
        meeting.uid = "7";
        meeting.nickname = "Weekly";
        meeting.mIsRoom = 500;
        ChatMainActivity meetingChat = AppDriver.launch(ChatMainActivity.class, new Intent(app, ChatMainActivity.class).putExtra("data", meeting));
        AppDriver.await(5000, shows(meetingChat, "Agenda"));
        assertTrue(AppDriver.visibleTexts(meetingChat).contains("Weekly"));
        send(meetingChat, "See you there");
        // Index 1 is this test's second sent message, since the self chat sent nothing.
        assertEquals("500", String.valueOf(server.chat.messages.get(1).get("typechat")));
        assertEquals("7", server.chat.messages.get(1).get("toid"));
    }

    /**
     * 3000000000 is above Integer.MAX_VALUE (2147483647), so the group id has to stay usable past
     * the int range for the seeded message to be matched to the chat.
     */
    @Test
    public void aGroupWhoseIdIsPastTheIntRangeOpens() throws Exception {
        MessageInfo toTeam = message("g1", "Hi team");
        toTeam.typechat = 300;
        toTeam.toid = "3000000000";
        new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).insert(toTeam);
        ChatMainActivity group = openChat("3000000000", "Team", 300);
        AppDriver.await(5000, shows(group, "Hi team"));
    }

    @Test
    public void theSendButtonSendsTheTypedTextAndNothingWhenEmpty() throws Exception {
        // A whitespace-only input must send nothing; the typed text must reach the server with Bob
        // as receiver, clear the input and place Ann's bubble right of centre.
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        AppDriver.await(5000, shows(chat, "Hi Ann"));
        chat.chatInputController.messageEditText.requestFocus();
        chat.chatInputController.messageEditText.setText("   ");
        chat.findViewById(R.id.image_view_send_button).performClick();
        // Pending work is run before checking that nothing was sent, so a send posted by the click
        // would already have shown up.
        AppDriver.idle();
        assertEquals(0, server.chat.messages.size());

        chat.chatInputController.messageEditText.setText("Hello Bob");
        chat.findViewById(R.id.image_view_send_button).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.chat.messages.size() == 1;
            }
        });
        assertEquals("Hello Bob", server.chat.messages.get(0).get("content"));
        assertEquals(bob, server.chat.messages.get(0).get("toid"));
        assertEquals("", chat.chatInputController.messageEditText.getText().toString());
        AppDriver.await(5000, shows(chat, "Hello Bob"));
        // Ann's own message on the right, Bob's on the left
        assertTrue(side(chat.recyclerView, "Hello Bob") > 0);
        assertTrue(side(chat.recyclerView, "Hi Ann") < 0);
    }

    /** How far the middle of the bubble showing text sits right of the list's middle. */
    private static int side(RecyclerView list, String text) {
        // Works in window coordinates: bubble left minus list left plus half the width difference.
        // With the list at x 0, width 480 and a 160-wide bubble at x 300: 300 + (160 - 480) / 2 =
        // 140, so the bubble's middle (380) is 140 right of the list's (240); the same bubble at x
        // 20 gives -140. The row is found by text anywhere in it, and its lvChat view is measured.
        View bubble = row(list, text).findViewById(R.id.lvChat);
        int[] at = new int[2], listAt = new int[2];
        bubble.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        return at[0] - listAt[0] + (bubble.getWidth() - list.getWidth()) / 2;
    }

    /** Picks an entry of the attachment sheet, as a tap on it does. */
    private static void attach(ChatMainActivity chat, String title) {
        // The attach button is clicked first, as a user opens the sheet, and then the sheet's
        // static listener is called with the entry title instead of tapping an entry view.
        chat.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        AttachmentBottomSheet.listener.onAttachmentSelected(title);
        AppDriver.idle();
    }

    /** Taps an entry of the list dialog the screen shows. */
    private static void chooseItem(int index) {
        // The latest dialog is taken as a MaterialDialog; its list is measured with unspecified
        // sizes and laid out at 480 by 800 so its rows exist, and index counts the rows in the
        // order laid out.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        items.getChildAt(index).performClick();
        AppDriver.idle();
    }

    /** The screen the chat started for a result, run as the system would, and its result handed back. */
    private static Activity runForResult(Activity chat) {
        // Takes the next start-for-result the chat's shadow recorded and launches the activity
        // named by its intent with that same intent; the caller hands the launched screen's result
        // back to the chat with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        return AppDriver.launch(activityOf(started.intent), started.intent);
    }

    /**
     * Loads the class named by the intent's component; a name that does not load fails the test as
     * an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each message's value under the key is turned into a string and tested for containing the
     * value, so partial matches count; a message lacking the key is tested as the text "null".
     */
    private Callable<Boolean> sent(final String key, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, Object> message : server.chat.messages) {
                    if (String.valueOf(message.get(key)).contains(value)) return true;
                }
                return false;
            }
        };
    }

    /**
     * Walks every entry of the attachment sheet: checks the entries and their order, then sends or
     * opens each one and checks what the server or the started intent shows.
     */
    @Test
    public void theAttachmentSheetsEntriesSendOrOpenTheirScreens() throws Exception {
        // The favourite is stored on the server before the chat opens, so the favourites screen
        // later lists exactly one entry.
        server.media.addFavourite(ann, bob, "{\"content\":\"See you at noon\"}");
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        List<String> titles = new ArrayList<>();
        // Attachment.getAttachment gives the sheet's entries in order; the assertion pins both the
        // titles and that order.
        for (Attachment entry : Attachment.getAttachment(chat)) titles.add(entry.getName());
        assertEquals(Arrays.asList("Pictures", "Video", "Short video", "Location", "Contact card", "Favourites", "Reminder",
                "File", "Red packet", "Wallets"), titles);

        attach(chat, "Pictures");
        // The first entry of the Pictures dialog is expected to start AlbumActivity for a result.
        chooseItem(0);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // A real 40 by 30 JPEG is written so the app has an image file to upload.
        File picture = new File(app.getFilesDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the pictures picked in the app's album, as it hands them back
        Album picked = new Album();
        picked.setData(picture.getAbsolutePath());
        // The album's result carries a list of Album under "selectedPhoto"; the send is done once
        // a server message's imgUrlL contains "/upload/".
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedPhoto", new ArrayList<>(Arrays.asList(picked))));
        AppDriver.await(10000, sent("imgUrlL", "/upload/"));
        // a picked picture deleted meanwhile is not sent: the error shows
        Album gone = new Album();
        // gone.jpg is never written, so this pick names a file that does not exist; the wait is on
        // the app's multi_usage_error toast.
        gone.setData(new File(app.getFilesDir(), "gone.jpg").getAbsolutePath());
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedPhoto", new ArrayList<>(Arrays.asList(gone))));
        AppDriver.await(10000, () -> app.getString(R.string.multi_usage_error).equals(ShadowToast.getTextOfLatestToast()));

        attach(chat, "Reminder");
        // The reminder form is the dialog of the fragment tagged "CreateReminderDialog"; after
        // sending, the reminder must also be saved locally under the title "Lunch".
        Dialog form = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("CreateReminderDialog")).getDialog();
        ((EditText) form.findViewById(R.id.edit_text_title)).setText("Lunch");
        ((EditText) form.findViewById(R.id.edit_text_description)).setText("At noon");
        form.findViewById(R.id.button_send).performClick();
        AppDriver.await(5000, sent("content", "Lunch"));
        assertEquals("Lunch", ReminderData.getReminders(app, false).get(0).getTitle());

        attach(chat, "Favourites");
        // The favourites screen loads its list from the server, so the adapter count is waited for
        // before the list is laid out and its one row clicked; the screen's result code and intent
        // are then handed back to the chat.
        final MyFavouriteActivity favourites = (MyFavouriteActivity) runForResult(chat);
        final RecyclerView list = favourites.findViewById(R.id.recycler_view_favourite);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        shadowOf(chat).receiveResult(favourites.getIntent(),
                shadowOf(favourites).getResultCode(), shadowOf(favourites).getResultIntent());
        AppDriver.await(5000, sent("content", "See you at noon"));

        attach(chat, "File");
        // The file picker's result carries a path under "selectedFile"; the wait passes once a
        // server message's docUrl contains "http".
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File doc = new File(app.getFilesDir(), "plan.txt");
        Files.write(doc.toPath(), "plan".getBytes());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedFile", doc.getAbsolutePath()));
        AppDriver.await(5000, sent("docUrl", "http"));

        attach(chat, "Video");
        chooseItem(0);
        // 5000 zero bytes are enough for a file to exist; the result's data is that file's Uri,
        // and the wait is for an imgUrlL containing ".mp4".
        File clip = new File(app.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[5000]);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(clip)));
        AppDriver.await(10000, sent("imgUrlL", ".mp4"));

        // The last known GPS location is set on the LocationManager shadow and location
        // permissions granted before the place screen opens, so the sent lat can be checked for
        // "1.29".
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.29);
        here.setLongitude(103.85);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        attach(chat, "Location");
        Activity place = runForResult(chat);
        shadowOf(chat).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        AppDriver.await(5000, sent("lat", "1.29"));

        attach(chat, "Contact card");
        Intent cards = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChooseUserNewActivity.class.getName(), cards.getComponent().getClassName());
        // The picked card is a Login under "cardLogin"; the sent content must carry its uid as the
        // JSON fragment "uid":"10003".
        Login cid = new Login();
        cid.uid = "10003";
        cid.nickname = "Cid";
        shadowOf(chat).receiveResult(cards, Activity.RESULT_OK, new Intent().putExtra("cardLogin", cid));
        AppDriver.await(5000, sent("content", "\"uid\":\"10003\""));

        attach(chat, "Red packet");
        // For the red packet only the started intent is checked: its target class and the Login
        // under "login_opponent" being Bob's; the screen itself is not run.
        Intent redPacket = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CreateRedPacketActivity.class.getName(), redPacket.getComponent().getClassName());
        assertEquals(bob, ((Login) redPacket.getSerializableExtra("login_opponent")).uid);

        attach(chat, "Wallets");
        // Wallets is started with startActivity rather than for a result, so it is read from the
        // application shadow's started activities.
        Intent wallets = shadowOf(app).getNextStartedActivity();
        assertEquals(WalletListActivity.class.getName(), wallets.getComponent().getClassName());
        assertEquals(bob, ((Login) wallets.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA")).uid);
    }

    /**
     * Records a voice message by holding the record button, checks it is sent as typefile 3 with
     * its length, then plays it and checks a second play neither resends it nor shows the
     * missing-file toast.
     */
    @Test
    public void aVoiceMessageIsRecordedSentAndPlayed() throws Exception {
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        View hold = chat.findViewById(R.id.button_record);
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN on the record button starts recording; pending work is run so the recording
        // service is in place before its output path is read.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.idle();
        // the JVM has no microphone: the recorder's file gets what it would have written, 2.5 s long
        Field service = VoiceMessagePlayer.class.getDeclaredField("recordingService");
        // recordingService is private in VoiceMessagePlayer, so it is read by reflection to get
        // the path the recorder writes to; 3000 zero bytes are put there and a 2500 ms duration is
        // registered for that path with the metadata shadow.
        service.setAccessible(true);
        String recording = ((RecordingService) service.get(chat.voiceMessagePlayer)).outputPath;
        Files.write(new File(recording).toPath(), new byte[3000]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recording), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        // The clock moves 2 s between press and release; both that hold and the 2500 ms duration
        // give 2 whole seconds, the voicetime checked below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The release keeps the press's down time and uses the advanced uptime as its event time.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.await(10000, sent("voiceUrl", ".mp3"));
        assertEquals("3", String.valueOf(server.chat.messages.get(0).get("typefile")));
        assertEquals("2", String.valueOf(server.chat.messages.get(0).get("voicetime")));

        // The voice message is the last in the presenter's list; the wait is until it has a
        // voiceUrl and its resolved local file exists, which the player is then checked to load.
        final MessageInfo voice = chat.presenter.messages.get(chat.presenter.messages.size() - 1);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return voice.voiceUrl != null && new File(ChatFileUtils.resolveLocalPath(voice)).exists();
            }
        });
        RecyclerView list = chat.recyclerView;
        // The list is laid out at 480 by 800 so the newest row, the last child, exists and its
        // play button can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.imgPlay).performClick();
        AppDriver.idle();
        // player is private in VoiceMessagePlayer; reflection gives the SimpleExoPlayer so its
        // current media item's Uri can be compared with the local file's Uri.
        Field field = VoiceMessagePlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) field.get(chat.voiceMessagePlayer);
        assertEquals(Uri.fromFile(new File(ChatFileUtils.resolveLocalPath(voice))), player.getCurrentMediaItem().playbackProperties.uri);
        // nor has it an audio decoder: the player's states come as ExoPlayer reports them
        chat.voiceMessagePlayer.onPlaybackStateChanged(Player.STATE_READY);
        assertTrue(voice.isPlay);
        chat.voiceMessagePlayer.onPlaybackStateChanged(Player.STATE_ENDED);
        assertTrue(!voice.isPlay);
        // played again, the player's loading changes end no recording: the voice is neither sent again nor missed
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.imgPlay).performClick();
        // Half a second of real time lets work on other threads run before the main looper is
        // idled and the checks are made.
        Thread.sleep(500);
        AppDriver.idle();
        assertEquals(1, server.chat.messages.size());
        assertTrue(!ShadowToast.showedToast(app.getString(R.string.chat_main_toast_file_does_not_exists)));
    }

    /** The row showing this message, laid out in the chat's list. */
    private static View rowOf(ChatMainActivity chat, String text) {
        // Lays the list out 1600 tall and maps each child to its adapter position, comparing the
        // presenter's message content there exactly; children without a position (-1) are skipped,
        // and null comes back when no laid-out row matches.
        RecyclerView list = chat.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position >= 0 && text.equals(chat.presenter.messages.get(position).content)) return list.getChildAt(i);
        }
        return null;
    }

    /** Long-presses the message's row; returns the options it offers. */
    private static List<CharSequence> options(ChatMainActivity chat, String text) {
        // ShadowDialog is reset first so the latest dialog is the one opened by this long press;
        // its items are the option labels.
        ShadowDialog.reset();
        rowOf(chat, text).performLongClick();
        AppDriver.idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems();
    }

    /** Taps the option of the options dialog. */
    private static void choose(String option) {
        // The option's index among the dialog's items is used as the row to tap, so the option has
        // to be among the rows laid out by chooseItem.
        chooseItem(((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().indexOf(option));
    }

    /** Taps the positive button of the dialog on top. */
    private static void confirm() {
        // The dialog on top may be a framework AlertDialog or a support one; each has its positive
        // button clicked and pending work is run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppDriver.idle();
    }

    /**
     * Reads Bob's one-to-one chat back from MessageTable and looks for a message with exactly this
     * content.
     */
    private boolean stored(String text) {
        for (MessageInfo message : new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).query(bob, 100, 20, null)) {
            if (text.equals(message.content)) return true;
        }
        return false;
    }

    /** The server has this many messages with this text to this receiver. */
    private Callable<Boolean> sentTo(final String toid, final String text, final int count) {
        // Counts server messages whose content and toid both equal the given ones exactly; the
        // count must be equal, so extra copies fail the wait as much as missing ones.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int sent = 0;
                for (Map<String, Object> message : server.chat.messages) {
                    if (text.equals(message.get("content")) && toid.equals(message.get("toid"))) sent++;
                }
                return sent == count;
            }
        };
    }

    /**
     * Goes through a message's long-press options: copy, favourite, reminder, reply, recall,
     * multi-select forward, delete, single forward to a user and to a group.
     */
    @Test
    public void aMessagesOptionsActOnIt() throws Exception {
        // A local group holding Cid is stored in GroupTable; the forward steps below take the
        // picker's first user row and then check messages reached cid.uid.
        Group friends = new Group();
        friends.id = 1;
        Login cid = new Login();
        cid.uid = server.addUser("+1 202-555-0149", "secret", "Cid").uid;
        cid.nickname = "Cid";
        friends.mUserList = Collections.singletonList(cid);
        new GroupTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friends);
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        AppDriver.await(5000, shows(chat, "Hi Ann"));
        send(chat, "Mine");
        AppDriver.await(5000, shows(chat, "Mine"));
        // A received message offers these options in this order; Ann's own message must also offer
        // "Recall".
        assertEquals(Arrays.asList("Copy", "Add to favourites", "Remind me", "Reply", "Delete", "Forward", "Select several"),
                options(chat, "Hi Ann"));
        assertTrue(options(chat, "Mine").contains("Recall"));

        options(chat, "Hi Ann");
        choose("Copy");
        assertEquals("Hi Ann", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        options(chat, "Hi Ann");
        choose("Add to favourites");
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.media.favouritesOf(ann).size() == 1;
            }
        });
        assertTrue(String.valueOf(server.media.favouritesOf(ann).get(0).get("content")).contains("Hi Ann"));

        options(chat, "Hi Ann");
        choose("Remind me");
        // The reminder option asks for a date and then a time, each confirmed with its positive
        // button; the saved reminder keeps the message's text as title and its tag "t1".
        confirm(); // the date
        confirm(); // the time
        assertEquals("Hi Ann", ReminderData.getReminders(app, false).get(0).getTitle());
        assertEquals("t1", ReminderData.getReminders(app, false).get(0).getMessageTag());

        options(chat, "Hi Ann");
        choose("Reply");
        // Reply shows the quoted text above the input; the next send must carry "t1" under
        // reply_msg_id.
        assertEquals("Hi Ann", chat.replyMessageView.replyMessageText.getText().toString());
        send(chat, "Sure");
        AppDriver.await(5000, sent("reply_msg_id", "t1"));

        // recalled: the notice (typefile 15, the message's tag) takes its place here and at Bob's
        final String mine = chat.presenter.messages.get(1).tag;
        // Index 1 holds "Mine", sent after the seeded "Hi Ann"; its tag is what the recall
        // notice's content carries, and the message must leave both the list and the database.
        options(chat, "Mine");
        choose("Recall");
        confirm();
        AppDriver.await(5000, sent("content", mine));
        assertTrue(!shows(chat, "Mine").call());
        assertTrue(!stored("Mine"));

        // several messages (one with a reminder) forwarded to Cid, picked in the user picker (once the server's copies
        // have taken the places of what was sent, which would drop the selection)
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every message's send state must be 1 and the last one the recall notice
                // (typefile 15); only then does the selection made next stay on the same messages.
                for (MessageInfo message : chat.presenter.messages) {
                    if (message.sendState != 1) return false;
                }
                return chat.presenter.messages.get(chat.presenter.messages.size() - 1).typefile == 15;
            }
        });
        // Selection starts from "Sure"'s long press and tap(chat, 0) adds "Hi Ann"; forwarding
        // runs from the selection toolbar's menu item.
        options(chat, "Sure");
        choose("Select several");
        tap(chat, 0); // Hi Ann
        chat.multiSelectManager.selectionToolbar.getMenu().performIdentifierAction(R.id.menu_item_forward, 0);
        // The user picker is run for a result, its first user row tapped and its confirm item
        // chosen, and its result handed back to the chat, which sends both messages to Cid.
        ChooseUserNewActivity picker = (ChooseUserNewActivity) runForResult(chat);
        RecyclerView users = picker.findViewById(R.id.recycler_view);
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        users.getChildAt(0).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Each forwarded message reaches Cid exactly once, and every message to Cid must carry
        // chat type 100.
        AppDriver.await(10000, sentTo(cid.uid, "Sure", 1));
        AppDriver.await(10000, sentTo(cid.uid, "Hi Ann", 1));
        for (Map<String, Object> message : server.chat.messages) {
            if (cid.uid.equals(message.get("toid"))) assertEquals("100", String.valueOf(message.get("typechat")));
        }
        // Bob's chat, opened again, keeps what was forwarded from it
        ChatMainActivity again = openChat(bob, "Bob", 100);
        // A fresh chat with Bob must still list both messages that were forwarded from it.
        AppDriver.await(5000, shows(again, "Hi Ann"));
        AppDriver.await(5000, shows(again, "Sure"));

        // Deleting removes "Sure" from the list and from the database.
        options(chat, "Sure");
        choose("Delete");
        confirm();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !shows(chat, "Sure").call();
            }
        });
        assertTrue(!stored("Sure"));

        // forwarded to Cid: the picker opens Cid's chat, which sends it
        options(chat, "Hi Ann");
        choose("Forward");
        // A single forward starts the picker with startActivity and the message under
        // "forward_msg"; the picker then starts Cid's chat, which sends it, making two copies of
        // "Hi Ann" to Cid with the one from the multi-forward.
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals("Hi Ann", ((MessageInfo) forward.getSerializableExtra("forward_msg")).content);
        picker = AppDriver.launch(ChooseUserNewActivity.class, forward);
        users = picker.findViewById(R.id.recycler_view);
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        users.getChildAt(0).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        ChatMainActivity cidsChat = AppDriver.launch(ChatMainActivity.class, shadowOf(picker).getNextStartedActivity());
        AppDriver.await(5000, shows(cidsChat, "Hi Ann"));
        AppDriver.await(10000, sentTo(cid.uid, "Hi Ann", 2));

        // forwarded from Bob's chat, opened again, to the group Team (the picker's group row)
        final String team = server.chat.addRoom("Team", ann, bob);
        // The group is created only now, so the group list reached from the picker's group row
        // holds just this one room.
        again = openChat(bob, "Bob", 100);
        AppDriver.await(5000, shows(again, "Hi Ann"));
        options(again, "Hi Ann");
        choose("Forward");
        picker = AppDriver.launch(ChooseUserNewActivity.class, shadowOf(again).getNextStartedActivity());
        picker.findViewById(R.id.linear_layout_select_group).performClick();
        // The group list is laid out again on each check until it shows one row, since it fills
        // after launch.
        final RecyclerView groups = runForResult(picker).findViewById(R.id.recycler_view);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                groups.measure(0, 0);
                groups.layout(0, 0, 480, 800);
                return groups.getChildCount() == 1;
            }
        });
        groups.getChildAt(0).performClick();
        ((Activity) groups.getContext()).onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(10000, sentTo(team, "Hi Ann", 1));
        // Bob's chat opened again must still show the message forwarded from it.
        AppDriver.await(5000, shows(openChat(bob, "Bob", 100), "Hi Ann"));
    }

    /**
     * Ann, listed first when the room is made, pins her own group message; the pin must be kept
     * locally and on the server, and the option must then read "Unpin".
     */
    @Test
    public void aGroupsOwnerPinsAMessage() throws Exception {
        String team = server.chat.addRoom("Team", ann, bob);
        SessionTable.insertSession(app, SessionTable.createSession(team, "", "Team", 300, "", 2L, ann, "", 1, 1, 0));
        ChatMainActivity group = openChat(team, "Team", 300);
        // The presenter's room must be loaded before sending, since the group chat works from it.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.presenter.room != null;
            }
        });
        send(group, "Lunch at noon");
        AppDriver.await(5000, shows(group, "Lunch at noon"));
        // The wait is until the last message in the presenter carries the id the server gave the
        // sent message, so the pin option acts on that id.
        final String id = String.valueOf(server.chat.messages.get(0).get("id"));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return id.equals(group.presenter.messages.get(group.presenter.messages.size() - 1).id);
            }
        });
        options(group, "Lunch at noon");
        choose("Pin to the group introduction");
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new PinnedMessages(group, team).getPinnedMessageIds().contains(id);
            }
        });
        // The server's pinned list for the room must be exactly this one id.
        assertEquals(Collections.singletonList(id), server.chat.pinnedIds(team));
        assertTrue(options(group, "Lunch at noon").contains("Unpin"));
    }

    /**
     * Starting a secret chat from the menu marks Bob's chat as secret and sends with is_delete
     * "1"; closing the screen then sends a typefile 14 message to Bob and clears the secret state.
     */
    @Test
    public void aSecretChatFromTheMenuEndsWhenTheChatCloses() throws Exception {
        AppDriver.bindable(RecordingService.class);
        Login login = new Login();
        login.uid = bob;
        login.nickname = "Bob";
        login.mIsRoom = 100;
        // The screen is built with Robolectric.buildActivity rather than AppDriver.launch so the
        // test keeps the controller and can drive pause, stop and destroy itself.
        ActivityController<ChatMainActivity> screen = Robolectric.buildActivity(ChatMainActivity.class,
                new Intent(app, ChatMainActivity.class).putExtra("data", login)).setup();
        ChatMainActivity chat = screen.get();
        AppDriver.await(5000, shows(chat, "Hi Ann"));
        shadowOf(chat).clickMenuItem(R.id.menu_chat_start_secret_chat);
        AppDriver.idle();
        assertEquals(app.getString(R.string.chat_main_toast_secret_chat_note), ShadowToast.getTextOfLatestToast());
        assertTrue(SecretChatRoomStatusData.isRoomInSecretChatState(app, bob));
        assertTrue(chat.presenter.isDestruct);

        send(chat, "Just between us");
        assertEquals("1", String.valueOf(server.chat.messages.get(0).get("is_delete")));

        // leaving the chat tells Bob (typefile 14) and ends it
        chat.onBackPressed();
        // Pause, stop and destroy run in that order after the back press; the typefile 14 message
        // must be the server's second, addressed to Bob.
        screen.pause().stop().destroy();
        AppDriver.await(5000, sent("typefile", "14"));
        assertEquals(bob, server.chat.messages.get(1).get("toid"));
        assertTrue(!SecretChatRoomStatusData.isRoomInSecretChatState(app, bob));
    }

    /** Taps the row of the message at this position of the chat. */
    private static void tap(ChatMainActivity chat, int position) {
        // The list is laid out 4000 tall so the holder for the position exists;
        // findViewHolderForAdapterPosition gives null for a position that was not laid out.
        RecyclerView list = chat.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    /** Bob sends a red packet of one share through the stand-in, as his app would; its uuid. */
    private String bobsRedPacket(String message) throws Exception {
        // Bob gets 10 credits, then one share of 3 is created for him through the server's HTTP
        // endpoint with a form body; the uuid comes from the red_packet object of the JSON answer.
        server.loyaltyB.addCredits(bob, 10, "Top up");
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8089/omnipoint/redpacket/create").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "userId=" + bob + "&amount=3&quantity=1&type=identical&message=" + message + "&currency=CNY";
        post.getOutputStream().write(body.getBytes("UTF-8"));
        // The whole answer body is read before it is parsed as JSON.
        String answer = new String(readAll(post.getInputStream()), "UTF-8");
        return new JSONObject(answer).getJSONObject("red_packet").getString("uuid");
    }

    /**
     * Copies the stream in chunks of up to 4096 bytes until read reports the end of the stream.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void aReceivedRedPacketOpensFromItsMessage() throws Exception {
        // A received red packet message must start its opening screen for a result with the
        // packet's uuid and detail, and after opening it Ann holds the share and the message reads
        // as opened.
        String uuid = bobsRedPacket("Lucky");
        MessageInfo packet = message("r1", "");
        packet.typefile = 103;
        // One second later than the seeded "t1", so the packet message is the second of the two
        // and tap(chat, 1) reaches it.
        packet.time += 1000;
        // RedPacketDetail.getInfo turns the detail into the form kept in detail; the same method
        // name turns it back in the last check.
        packet.detail = RedPacketDetail.getInfo(new RedPacketDetail(uuid, "Lucky"));
        new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).insert(packet);
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        // Two messages: the seeded "Hi Ann" and the packet message.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.presenter.messages.size() == 2;
            }
        });
        tap(chat, 1);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(chat).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(RedPacketDialogFragment.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(136, open.requestCode);
        assertEquals(uuid, open.intent.getStringExtra("uuid"));
        assertEquals("Lucky", ((RedPacket) open.intent.getSerializableExtra("INTENT_RED_PACKET_DETAIL")).getMessage());

        // opened there: the packet's share is Ann's, and the message shows it opened
        RedPacketDialogFragment screen = AppDriver.launch(RedPacketDialogFragment.class, open.intent);
        // Opening the single share of 3 must move exactly 3 credits to Ann on the server.
        screen.findViewById(R.id.open_btn).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.loyaltyB.credits(ann) == 3;
            }
        });
        AppDriver.idle();
        // The back press finishes the screen; its result code and intent are then handed to the
        // chat, whose message detail must read as opened.
        screen.onBackPressed();
        shadowOf(chat).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.idle();
        assertTrue(RedPacketDetail.getInfo(chat.presenter.messages.get(1).detail).isOpened());
    }

    @Test
    public void rejoiningAGroupIsRecordedUnderItsKeyAndReopensItsInput() throws Exception {
        // Ann is no longer in Bob's group: her chat of it has no input
        final String team = server.chat.addRoom("Team", bob);
        // Bob's room without Ann: her chat of it must hide the input panel, and the RoomLogin
        // stored under "Room_" plus the room id must report the room as missing.
        final ChatMainActivity removed = openChat(team, "Team", 300);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return removed.inputPanelView.getVisibility() == View.GONE;
            }
        });
        assertTrue(!new Gson().fromJson(PrefsUtil.getString(app, "Room_" + team), RoomLogin.class).isRoomExists());

        // she is back in: the XMPP session hands Main the notice
        server.chat.addMember(team, ann);
        // Ann is added back on the server, MainActivity is launched with its services bindable,
        // and the join broadcast carries the room id, type 1, Ann's uid and an empty hintMsg.
        AppDriver.bindable(MyService.class, XMPPService.class, RecordingService.class);
        AppDriver.launch(MainActivity.class, null);
        app.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.join_room_kicked_action")
                .putExtra("id", team).putExtra("type", 1).putExtra("uid", ann).putExtra("hintMsg", ""));
        // Pending work is run so MainActivity's receiver has handled the broadcast before the
        // preferences are read.
        AppDriver.idle();
        // The value under "null" followed by the room id must be empty, while "Room_" plus the
        // room id must now report the room as existing.
        assertEquals("", PrefsUtil.getString(app, "null" + team));
        assertTrue(new Gson().fromJson(PrefsUtil.getString(app, "Room_" + team), RoomLogin.class).isRoomExists());
        ChatMainActivity group = openChat(team, "Team", 300);
        // A chat of the room opened after the rejoin must show its input panel again.
        assertEquals(View.VISIBLE, group.inputPanelView.getVisibility());
    }
}
