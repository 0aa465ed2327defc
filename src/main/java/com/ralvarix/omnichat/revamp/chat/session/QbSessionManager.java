/*
 * Handles the QuickBlox chat and WebRTC call connection for the stored user. connectQb creates a
 * REST session and a chat login, falling back to sign-in and sign-up when session creation returns
 * Unauthorized; success paths register chatListener and run setupCallbacks, which logoutQb later
 * undoes before ending the session. startChatSession creates an outgoing call, logging in first
 * when needed, and hands it to the service in a MessageForServiceEvent. Outcomes travel back only
 * through MyService.LoginListener, mostly from asynchronous SDK callbacks after work posted to the
 * main looper, and other components are driven by EventBus events.
 */
package com.ralvarix.omnichat.revamp.chat.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.CallStatusMessage;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.LoginQBErrorEvent;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.StartQBChatSessionEvent;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AudioUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.auth.session.Session;
import com.quickblox.chat.listeners.SessionStateListener;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.ChatSession;
import com.quickblox.chat.VideoChat;
import com.quickblox.core.LogLevel;
import com.quickblox.core.QBCombinedPerformer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.WebRtcConfig;
import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.CameraVideoCapturer;

public class QbSessionManager {

    /**
     * Used for string resources, preferences and the QBRTCClient singleton; LogoutLoginTask in the
     * same package reads this field and logTag directly.
     */
    Context mContext;
    String logTag = QbSessionManager.class.getSimpleName();

    public QbSessionManager(Context context) {
        mContext = context;
    }

    /**
     * Starts a login and reports the outcome only through loginListener; the return value is true
     * on every path that returns. When chat is already logged in it re-registers chatListener and
     * succeeds at once; otherwise the work is posted to the main looper, so the method returns
     * before the outcome is known and the listener is called later from SDK callbacks. Exceptions
     * thrown synchronously here are caught and reported as onLoginFailed.
     */
    public final boolean connectQb(final Login user, final MyService.LoginListener loginListener) {
        try {
            if(QBChatService.getInstance() != null && QBChatService.getInstance().isLoggedIn()) {
                if (QBChatService.getInstance().getVideoChatWebRTCSignalingManager() != null) {
                    // Removing before adding keeps chatListener registered once, even when
                    // connectQb runs repeatedly while chat stays logged in.
                    QBChatService.getInstance().getVideoChatWebRTCSignalingManager().removeDialogListener(chatListener);
                    QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addDialogListener(chatListener);
                }

                setupCallbacks();
                loginListener.onLoginSuccess();
            } else {
                // SDK settings are applied before any session call; the user logs in with the
                // phone number as login, the shared password from resources and the uid as
                // external id.
                initQbSdk();

                final QBUser chatUser = new QBUser(user.phone, mContext.getString(R.string.qb_user_password));
                chatUser.setExternalId(user.uid);

                // QBAuth.createSession is issued from the main thread; chatUser, user and
                // loginListener are final so the nested callbacks can capture them.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        QBAuth.createSession(chatUser).performAsync(new QBEntityCallback() {
                            @Override
                            public void onSuccess(Object result, Bundle params) {
                                Session session = (Session) result;
                                // The chat login needs the numeric user id, which is taken from
                                // the session just created.
                                chatUser.setId(session.userId);

                                // Chat may already be logged in by the time this callback runs;
                                // that case is treated as success without a second login.
                                if(!QBChatService.getInstance().isLoggedIn()) {
                                    QBChatService.getInstance().login(chatUser, new QBEntityCallback() {
                                        @Override
                                        public void onSuccess(Object loggedInUser, Bundle bundle) {
                                            try {

                                                // Any exception here, for example from a missing
                                                // signaling manager, turns the login success into
                                                // onLoginFailed.
                                                QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addDialogListener(chatListener);
                                                setupCallbacks();
                                                loginListener.onLoginSuccess();

                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                                loginListener.onLoginFailed();
                                            }
                                        }

                                        @Override
                                        public void onError(QBResponseException errors) {
                                            try{
                                                // Error strings are checked in order and the first
                                                // matching rule decides the outcome. For example
                                                // ["You have already logged in chat"] counts as
                                                // success, while ["No response received within reply
                                                // timeout"] logs out, waits 500 ms and fails. Any
                                                // other list, or an exception while scanning, falls
                                                // through to onLoginFailed below.
                                                for(String error : errors.getErrors()) {
                                                    Log.e(logTag, "loginQbChat b): QB Login Error: " + error);
                                                    if(error != null && error.trim().equalsIgnoreCase("You have already logged in chat")) {
                                                        Log.e(logTag, "loginQbChat b): QB Login Error: " + "already logged into chat.  connecting.");
                                                        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addDialogListener(chatListener);

                                                        setupCallbacks();
                                                        loginListener.onLoginSuccess();

                                                        return;
                                                    }

                                                    if(error != null && error.trim().contains("No response received within reply timeout")) {
                                                        Log.e(logTag, "loginQbChat b): QB Login Error: " + "Time to reset out of desperation");
                                                        // if we get this error, we just want to clear user login and leave

                                                        try{
                                                            // Logging out before failing leaves no half-open
                                                            // session for the next attempt; the 500 ms sleep
                                                            // runs on the thread that delivers this callback.
                                                            logoutQb();
                                                            Thread.sleep(500);
                                                        }catch(Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        loginListener.onLoginFailed();
                                                        return;
                                                    }
                                                }
                                            }catch(Exception e) {
                                                e.fillInStackTrace();
                                            }

                                            loginListener.onLoginFailed();

                                        }
                                    });
                                } else {
                                    Log.i(logTag, "loginQbChat c): QB is already logged into chat");

                                    QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addDialogListener(chatListener);
                                    setupCallbacks();
                                    loginListener.onLoginSuccess();
                                }

                            }

                            @Override
                            public void onError(QBResponseException errors) {
                                if(errors != null && !TextUtils.isEmpty(errors.getMessage())) {
                                    Log.e(logTag, "loginQbChat e): Error Creating QB Session: " + errors.getMessage());
                                }

                                // Only the first error string is compared, ignoring case, so
                                // ["unauthorized"] matches but ["other", "Unauthorized"] does not;
                                // every other failure, including an empty list, reaches
                                // onLoginFailed at the end.
                                if(errors != null && !errors.getErrors().isEmpty() && errors.getErrors().get(0).compareToIgnoreCase("Unauthorized") == 0) {

                                    Log.e(logTag, "loginQbChat e): Assuming Registered ID is invalid, so retry register and login");

                                    // Settings are re-applied and a fresh QBUser is built with the
                                    // same phone, shared password and uid for the sign-up and
                                    // sign-in requests.
                                    initQbSdk();

                                    QBUser newChatUser = new QBUser(user.phone, mContext.getString(R.string.qb_user_password));
                                    newChatUser.setExternalId(user.uid);

                                    Performer<QBUser> qbChatCreateRequest =
                                            QBUsers.signUp(newChatUser);

                                    Performer<QBUser> qbChatLoadRequest =
                                            QBUsers.signIn(newChatUser);

                                    // Only forwards to loginListener; both outcomes of the
                                    // registration path go through it.
                                    MyService.LoginListener registerNLogin = new MyService.LoginListener() {
                                        @Override
                                        public void onLoginSuccess() {
                                            loginListener.onLoginSuccess();
                                        }

                                        @Override
                                        public void onLoginFailed() {
                                            loginListener.onLoginFailed();
                                        }
                                    };

                                    // The sign-in and sign-up performers are combined with sign-in
                                    // passed first; the result is cast to QBUser, and the chat
                                    // login that follows decides success.
                                    new QBCombinedPerformer<>(qbChatLoadRequest, qbChatCreateRequest).performAsync(new QBEntityCallback() {
                                        @Override
                                        public void onSuccess(Object result, Bundle bundle) {
                                            QBUser qbUser = (QBUser) result;
                                            Log.i(logTag, "registerUserForQb a): Registration of QB Account with existing account " + qbUser.getLogin() + " is successful.");

                                            // The chat login authenticates with a password, so the
                                            // shared one is set on the returned user before
                                            // logging in.
                                            qbUser.setPassword(mContext.getString(R.string.qb_user_password));

                                            QBChatService.getInstance().login(qbUser, new QBEntityCallback() {
                                                @Override
                                                public void onSuccess(Object loggedInUser, Bundle bundle) {
                                                    Log.v(logTag, "registerUserForQb b): QB Login is Successful");

                                                    // The registration path finishes like a direct
                                                    // login: listener registration and setupCallbacks
                                                    // come before the success notice.
                                                    QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addDialogListener(chatListener);

                                                    setupCallbacks();
                                                    registerNLogin.onLoginSuccess();

                                                }

                                                @Override
                                                public void onError(QBResponseException errors) {
                                                    if(errors != null && !TextUtils.isEmpty(errors.getMessage())) {
                                                        Log.e(logTag, "registerUserForQb c): QB Login Error: " + errors.getMessage());
                                                    }

                                                    registerNLogin.onLoginFailed();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(QBResponseException error) {
                                            if(error != null && !TextUtils.isEmpty(error.getMessage())) {
                                                Log.e(logTag, "registerUserForQb d): QB Sign Up Error: " + error.getMessage());

                                                // An already-taken login is only logged; this path
                                                // still reports failure.
                                                if(error.getMessage().contains("has already been taken")) {
                                                    Log.i(logTag, "registerUserForQb d): Already Registered ... continue to log in.");
                                                }

                                            }

                                            registerNLogin.onLoginFailed();
                                        }
                                    });
                                    // Keeps the registration path from also reaching the
                                    // onLoginFailed call below.
                                    return;
                                }

                                loginListener.onLoginFailed();

                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e(logTag, "loginQbChat a): QB Check Service Error: " + e.getMessage());
            }
            loginListener.onLoginFailed();
        }

        return true;
    }

    /**
     * Added to the signaling manager after successful logins and removed in logoutQb. When a chat
     * session turns inactive it is cast to VideoChat and handed to QBRTCClient as a signaling
     * channel; active sessions are only logged.
     */
    SessionStateListener chatListener = new SessionStateListener() {
        @Override
        public void processSessionState(ChatSession session, boolean active) {
            Log.d(logTag, "Chat session active? " + active);
            if(!active) {
                QBRTCClient.getInstance(mContext).addSignaling((VideoChat) session);
            }
        }
    };

    /**
     * Applies the app id, auth key, secret and account key from string resources and enables debug
     * logging; connectQb calls it before creating a session and again before the re-registration
     * attempt.
     */
    final void initQbSdk() {
        QBSettings.getInstance().init(
                mContext,
                mContext.getString(R.string.qb_app_id),
                mContext.getString(R.string.qb_app_auth_key),
                mContext.getString(R.string.qb_app_auth_secret));

        QBSettings.getInstance().setAccountKey(mContext.getString(R.string.qb_app_account_key));
        QBSettings.getInstance().setLogLevel(LogLevel.DEBUG);
    }

    /**
     * Runs after each successful login path. Installs a camera handler where only errors reach the
     * user, as a ToastEvent, while other camera events are only logged; then caps calls at 6
     * opponents, enables WebRTC debugging, asks the service to add its call callbacks and prepares
     * the client to process calls.
     */
    final void setupCallbacks(){
        QBRTCClient.getInstance(mContext).setCameraErrorHandler(new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String error) {
                ToastEvent event = new ToastEvent("Camera error: " + error);
                EventBus.getDefault().post(event);
                Log.v(logTag, "onCameraError: " + error);
            }

            @Override
            public void onCameraDisconnected() {
                Log.v(logTag, "onCameraDisconnected: ");
            }

            @Override
            public void onCameraFreezed(String error) {
                Log.v(logTag, "onCameraFreezed: ");
            }

            @Override
            public void onCameraOpening(String cameraName) {
                Log.v(logTag, "onCameraOpening: ");
            }

            @Override
            public void onFirstFrameAvailable() {
                Log.v(logTag, "onFirstFrameAvailable: ");
            }

            @Override
            public void onCameraClosed() {
                Log.v(logTag, "onCameraClosed: ");
            }
        });

        //Setup global settings
        WebRtcConfig.setMaxOpponentsCount(6);
        WebRtcConfig.setDebugEnabled(true);

        //Start managing Quickblox session
        MessageForServiceEvent event = new MessageForServiceEvent(MessageForServiceEvent.Command.ADD_QUICKBLOX_CALLBACK);
        EventBus.getDefault().post(event);
        QBRTCClient.getInstance(mContext).prepareToProcessCalls();
    }

    /**
     * Undoes login in order: removes chatListener, asks the service to remove its call callbacks,
     * strips the RTC client's listener state, then ends the REST session and the chat connection.
     * The last two are asynchronous and their results are only logged or ignored, so both may
     * still be pending when this returns; LogoutLoginTask waits 250 ms after calling it before
     * reconnecting.
     */
    public final void logoutQb(){
        if(QBChatService.getInstance().getVideoChatWebRTCSignalingManager() != null) {
            QBChatService.getInstance().getVideoChatWebRTCSignalingManager().removeDialogListener(chatListener);
        }

        MessageForServiceEvent event = new MessageForServiceEvent(MessageForServiceEvent.Command.REMOVE_QUICKBLOX_CALLBACK);
        EventBus.getDefault().post(event);

        QBRTCClient mRtcClient = QBRTCClient.getInstance(mContext);

        QBRTCClient.LOG.debug("");
        // Works on QBRTCClient fields directly: session callbacks are cleared, each VideoChat
        // loses the client's signal processor, its dialog entry for the boxed user id and all
        // remaining signal listeners, and finally the client stops listening to the processor.
        mRtcClient.sessionCallbacks.clear();
        for (VideoChat currentVideoChat : mRtcClient.signalings) {
            currentVideoChat.signalListeners.remove(mRtcClient.signalProcessor);
            currentVideoChat.manager.dialogs.remove(Integer.valueOf(currentVideoChat.userId));
            currentVideoChat.signalListeners.clear();
        }
        mRtcClient.signalProcessor.listeners.remove(mRtcClient);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Session deletion is posted to the main looper, matching how connectQb creates the
        // session.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                QBAuth.deleteSession().performAsync(new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object result, Bundle bundle) {

                        Log.d(logTag, "LOGOUT SUCCESSFUL");

                    }

                    @Override
                    public void onError(QBResponseException error) {
                        Log.e(logTag, "LOGOUT ERROR " + (error != null && error.getMessage() != null ? error.getMessage() : ""));

                    }
                });
            }
        });

        // Log out of the chat service
        QBChatService chatService = QBChatService.getInstance();
        QBEntityCallback logoutCallback = new QBEntityCallback() {
            @Override
            public void onSuccess(Object result, Bundle bundle) {
            }

            @Override
            public void onError(QBResponseException error) {
            }
        };
        // Both callbacks are empty, so the outcome of the chat logout is not reported anywhere.
        chatService.logout(logoutCallback);
    }

    /**
     * Reads the login saved by UserUtils; with none stored, onLoginFailed is called at once and
     * connectQb is not reached.
     */
    public final void loginStoredUser(MyService.LoginListener loginOnSuccess) {
        final Login storedUser = UserUtils.getLogin(mContext);

        if(storedUser != null) {
            connectQb(storedUser, loginOnSuccess);
        } else {
            loginOnSuccess.onLoginFailed();
        }
    }

    /**
     * Sends a call status as a chat message to the user with uid qbUserId. The receiver Login
     * carries only that uid; the sender comes from UserApi, and when none is stored the method
     * returns without sending or signalling anything. refreshSender runs before that null check.
     */
    public final void sendCallStatusMessage(CallStatusMessage message, String qbUserId){
        MessageSender messageSender = new MessageSender(mContext);

        Login opponent = new Login();
        opponent.uid = qbUserId;

        //Fill data header of message
        messageSender.receiverLogin = opponent;
        messageSender.senderLogin = UserApi.loadLogin(mContext);
        messageSender.scrollToBottom = false;
        messageSender.refreshSender();

        if (messageSender.senderLogin == null) {
            return;
        }

        // The message carries a random UUID tag, the status as JSON, the sender's nickname and
        // headsmall image, the current time and readState 1; typefile 17 and typechat 100 are
        // passed through as set.
        MessageInfo msgObject = new MessageInfo();

        msgObject.fromid = UserApi.getUid(messageSender.context);
        msgObject.tag = UUID.randomUUID().toString();
        msgObject.fromname = messageSender.senderLogin.nickname;
        msgObject.fromurl = messageSender.senderLogin.headsmall;
        msgObject.toid = messageSender.receiverLogin.uid;
        msgObject.typefile = 17;
        msgObject.content = message.toJson();
        msgObject.typechat = 100;
        msgObject.time = System.currentTimeMillis();
        msgObject.readState = 1;
        messageSender.dispatchSend(msgObject, false, -1, 0);
    }

    /**
     * Work is posted to the main looper and the result arrives only through listener. Failures
     * after a stored-user login also post LoginQBErrorEvent and call logoutQb, while failures on
     * the already-logged-in path only show a toast and report onLoginFailed.
     */
    public final void startChatSession(final StartQBChatSessionEvent event, final MyService.LoginListener listener) {
        // will not start while a call session is already active; logs in first when not logged into chat

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {

            @Override
            public void run() {


                if(MyService.currentSession != null) {
                    Log.e(logTag, "startChatSession already in QBChat Session");
                    listener.onLoginFailed();
                    return;
                }

                if(QBChatService.getInstance().getVideoChatWebRTCSignalingManager() != null && QBChatService.getInstance() != null  && QBChatService.getInstance().isLoggedIn())
                {
                    try {
                        // The opponent is looked up by external id; the call is created with that
                        // single user id and the conference type from the event.
                        QBUsers.getUserByExternalId(event.getOpponentUid()).performAsync(new QBEntityCallback() {
                            @Override
                            public void onSuccess(Object result, Bundle params) {
                                QBUser qbUser = (QBUser) result;
                                Log.v(logTag, "Got quickblox user successfully. Start Call Service");

                                List<Integer> numbers = new ArrayList<>();
                                numbers.add(qbUser.getId());

                                QBRTCSession newQbChatSession = QBRTCClient.getInstance(mContext).createNewSessionWithOpponents(numbers, event.getQbConferenceType());

                                // Stored call settings are applied after the session is created
                                // and before the service is told to initialise it.
                                com.ralvarix.omnichat.helper.prefs.SessionPrefsHelper.applySettings(PreferenceManager.getDefaultSharedPreferences(mContext), mContext);

                                MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.INITIALIZE_SESSION);
                                myServiceMessage.setSession(newQbChatSession);
                                EventBusUtils.postEvent(myServiceMessage);

                                //Start call
                                HashMap<String, String> userInfo = new HashMap<>();

                                // startCall is invoked on MyService.currentSession, not on
                                // newQbChatSession, so it acts on whatever that static field holds
                                // after the INITIALIZE_SESSION post.
                                MyService.currentSession.startCall(userInfo);

                                listener.onLoginSuccess();
                            }

                            @Override
                            public void onError(QBResponseException error) {
                                if(error != null && error.getMessage() != null && !TextUtils.isEmpty(error.getMessage())) {
                                    Log.e(logTag, "startChatSession a) Error getting QB User: " + error.getMessage());
                                }

                                EventBusUtils.postEvent(new ToastEvent(mContext.getString(R.string.multi_usage_error) + ": " + error.getMessage()));
                                listener.onLoginFailed();
                            }
                        });
                    } catch (Exception e) {
                        // Reached only by exceptions thrown while issuing the lookup; failures of
                        // the asynchronous lookup arrive in onError instead.
                        e.printStackTrace();
                        if(e.getMessage() != null && !TextUtils.isEmpty(e.getMessage())) {
                            Log.e(logTag, "startChatSession b) Error getting QB: " + e.getMessage());
                        }

                        EventBusUtils.postEvent(new ToastEvent(mContext.getString(R.string.multi_usage_error) + ": " + e.getMessage()));
                        listener.onLoginFailed();
                        return;
                    }
                } else {
                    Log.e(logTag, "startChatSession trying to log in");

                    // Logs in the stored user first; from here on, failures post a toast and
                    // LoginQBErrorEvent before reporting onLoginFailed.
                    loginStoredUser(new MyService.LoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            try {
                                // A login can succeed and still leave no signaling manager; the
                                // call is then abandoned without logoutQb, unlike the other
                                // failures on this path.
                                if (QBChatService.getInstance().getVideoChatWebRTCSignalingManager() != null) {

                                    // Same lookup and call setup as the logged-in branch above,
                                    // but a failed lookup here also logs out.
                                    QBUsers.getUserByExternalId(event.getOpponentUid()).performAsync(new QBEntityCallback() {
                                        @Override
                                        public void onSuccess(Object result, Bundle params) {
                                            QBUser qbUser = (QBUser) result;
                                            Log.v(logTag, "Got quickblox user successfully. Start Call Service");

                                            List<Integer> numbers = new ArrayList<>();
                                            numbers.add(qbUser.getId());

                                            QBRTCSession newQbChatSession = QBRTCClient.getInstance(mContext).createNewSessionWithOpponents(numbers, event.getQbConferenceType());

                                            com.ralvarix.omnichat.helper.prefs.SessionPrefsHelper.applySettings(PreferenceManager.getDefaultSharedPreferences(mContext), mContext);

                                            MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.INITIALIZE_SESSION);
                                            myServiceMessage.setSession(newQbChatSession);
                                            EventBusUtils.postEvent(myServiceMessage);

                                            //Start call
                                            HashMap<String, String> userInfo = new HashMap<>();

                                            MyService.currentSession.startCall(userInfo);

                                            listener.onLoginSuccess();
                                        }

                                        @Override
                                        public void onError(QBResponseException error) {
                                            if(error != null && error.getMessage() != null && !TextUtils.isEmpty(error.getMessage())) {
                                                Log.e(logTag, "startChatSession c) Error getting QB User: " + error.getMessage());
                                            }

                                            EventBusUtils.postEvent(new ToastEvent(mContext.getString(R.string.multi_usage_error) + ": " + error.getMessage()));
                                            EventBusUtils.postEvent(new LoginQBErrorEvent());

                                            logoutQb();
                                            listener.onLoginFailed();
                                        }
                                    });
                                } else {
                                    Log.e(logTag, "startChatSession Unable to start chat session.  chat listener not available ");
                                    EventBus.getDefault().post(new ToastEvent(mContext.getString(R.string.multi_usage_error)));
                                    EventBus.getDefault().post(new LoginQBErrorEvent());

                                    listener.onLoginFailed();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                if(e.getMessage() != null && !TextUtils.isEmpty(e.getMessage())) {
                                    Log.e(logTag, "startChatSession d) Error getting QB User: " + e.getMessage());
                                }

                                EventBusUtils.postEvent(new ToastEvent(mContext.getString(R.string.multi_usage_error) + ": " + e.getMessage()));
                                EventBusUtils.postEvent(new LoginQBErrorEvent());

                                logoutQb();
                                listener.onLoginFailed();
                                return;
                            }

                        }

                        @Override
                        public void onLoginFailed() {
                            EventBus.getDefault().post(new ToastEvent(mContext.getString(R.string.multi_usage_error)));
                            EventBus.getDefault().post(new LoginQBErrorEvent());
                            logoutQb();
                            listener.onLoginFailed();
                        }
                    });
                }
            }
        });
    }

    /**
     * The start request is posted only in normal ringer mode; in other modes nothing happens.
     */
    public final void startRingtone() {
        if(!AudioUtils.isNormalRingerMode(mContext)) {
            return;
        }
        MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.START_RINGTONE);
        EventBus.getDefault().post(myServiceMessage);
    }

    /**
     * Gated the same way as startRingtone, so outside normal ringer mode no stop request is posted
     * either.
     */
    public final void stopRingtone() {
        if(!AudioUtils.isNormalRingerMode(mContext)) {
            return;
        }

        MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.STOP_RINGTONE);
        EventBus.getDefault().post(myServiceMessage);
    }
}
