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
import com.quickblox.auth.session.p;
import com.quickblox.chat.listeners.j;
import com.quickblox.chat.g;
import com.quickblox.chat.g$2;
import com.quickblox.chat.s;
import com.quickblox.chat.u;
import com.quickblox.chat.v;
import com.quickblox.core.c_2;
import com.quickblox.core.d_2;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.d.b_2;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.aa;
import com.quickblox.videochat.webrtc.n;
import com.quickblox.videochat.webrtc.o;
import com.quickblox.videochat.webrtc.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.CameraVideoCapturer;

public class QbSessionManager {

    Context mContext;
    String logTag = QbSessionManager.class.getSimpleName();

    public QbSessionManager(Context context) {
        mContext = context;
    }

    public final boolean connectQb(final Login user, final MyService.LoginListener loginListener) {
        try {
            if(g.c() != null && g.c().j()) {
                if (g.c().i() != null) {
                    g.c().i().b(chatListener);
                }
                g.c().i().a(chatListener);

                setupCallbacks();
                loginListener.onLoginSuccess();
            } else {
                initQbSdk();

                final QBUser chatUser = new QBUser(user.phone, mContext.getString(R.string.qb_user_password));
                chatUser.setExternalId(user.uid);

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        com.quickblox.auth.a_2.a(chatUser).performAsync(new d_2() {
                            @Override
                            public void onSuccess(Object result, Bundle params2) {
                                com.quickblox.auth.b.d_2 session2 = (com.quickblox.auth.b.d_2) result;
                                g.c();
                                g.d();
                                chatUser.setId(session2.b);

                                if(!g.c().j()) {
                                    g.c().a(chatUser, new d_2() {
                                        @Override
                                        public void onSuccess(Object loggedInUser, Bundle bundle) {
                                            try {

                                                g.c().i().a(chatListener);
                                                setupCallbacks();
                                                loginListener.onLoginSuccess();

                                            } catch (Exception e2) {
                                                e2.fillInStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(QBResponseException errors) {
                                            try{
                                                for(String error : errors.a) {
                                                    Log.e(logTag, "loginQbChat b): QB Login Error: " + error);
                                                    if(error != null && error.trim().equalsIgnoreCase("You have already logged in chat")) {
                                                        Log.e(logTag, "loginQbChat b): QB Login Error: " + "already logged into chat.  connecting.");
                                                        g.c().i().a(chatListener);

                                                        setupCallbacks();
                                                        loginListener.onLoginSuccess();

                                                        return;
                                                    }

                                                    if(error != null && error.trim().contains("No response received within reply timeout")) {
                                                        Log.e(logTag, "loginQbChat b): QB Login Error: " + "Time to reset out of desperation");
                                                        // if we get this error, we just want to clear user login and leave

                                                        try{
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

                                    g.c().i().a(chatListener);
                                    setupCallbacks();
                                    loginListener.onLoginSuccess();
                                }

                            }

                            @Override
                            public void onError(QBResponseException errors) {
                                if(errors != null && !TextUtils.isEmpty(errors.getMessage())) {
                                    Log.e(logTag, "loginQbChat e): Error Creating QB Session: " + errors.getMessage());
                                }

                                if(errors != null && !errors.a.isEmpty() && errors.a.get(0).compareToIgnoreCase("Unauthorized") == 0) {

                                    Log.e(logTag, "loginQbChat e): Assuming Registered ID is invalid, so retry register and login");

                                    initQbSdk();

                                    QBUser newChatUser = new QBUser(user.phone, mContext.getString(R.string.qb_user_password));
                                    newChatUser.setExternalId(user.uid);

                                    com.quickblox.users.d.a_2 qbChatCreateRequest =
                                            new com.quickblox.users.d.a_2(newChatUser);

                                    b_2 qbChatLoadRequest =
                                            new b_2(newChatUser);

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

                                    new c_2<>(qbChatLoadRequest, qbChatCreateRequest).performAsync(new d_2() {
                                        @Override
                                        public void onSuccess(Object result, Bundle bundle) {
                                            QBUser qbUser = (QBUser) result;
                                            Log.i(logTag, "registerUserForQb a): Registration of QB Account with existing account " + qbUser.getLogin() + " is successful.");

                                            qbUser.setPassword(mContext.getString(R.string.qb_user_password));

                                            g.c().a(qbUser, new d_2() {
                                                @Override
                                                public void onSuccess(Object loggedInUser, Bundle bundle) {
                                                    Log.v(logTag, "registerUserForQb b): QB Login is Successful");

                                                    g.c().i().a(chatListener);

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

                                                if(error.getMessage().contains("has already been taken")) {
                                                    Log.i(logTag, "registerUserForQb d): Already Registered ... continue to log in.");
                                                }

                                            }

                                            registerNLogin.onLoginFailed();
                                        }
                                    });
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

    j chatListener = new j() {
        @Override
        public void a(s session, boolean active) {
            Log.d(logTag, "Chat session active? " + active);
            if(!active) {
                n.a(mContext).a((v) session);
            }
        }
    };

    final void initQbSdk() {
        com.quickblox.auth.b.j.a().a(
                mContext,
                mContext.getString(R.string.qb_app_id),
                mContext.getString(R.string.qb_app_auth_key),
                mContext.getString(R.string.qb_app_auth_secret));

        com.quickblox.auth.b.j.a().l_2 = mContext.getString(R.string.qb_app_account_key);
        com.quickblox.auth.b.j.a().h = com.quickblox.core.a_2.DEBUG;
    }

    final void setupCallbacks(){
        n.a(mContext).a(new CameraVideoCapturer.CameraEventsHandler() {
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
        o.a(6);
        o.d();

        //Start managing Quickblox session
        MessageForServiceEvent event = new MessageForServiceEvent(MessageForServiceEvent.Command.ADD_QUICKBLOX_CALLBACK);
        EventBus.getDefault().post(event);
        n.a(mContext).f();
    }

    public final void logoutQb(){
        if(g.c().i() != null) {
            g.c().i().b(chatListener);
        }

        MessageForServiceEvent event = new MessageForServiceEvent(MessageForServiceEvent.Command.REMOVE_QUICKBLOX_CALLBACK);
        EventBus.getDefault().post(event);

        n mRtcClient = n.a(mContext);

        n.j.b("");
        mRtcClient.k.clear();
        for (v currentVideoChat : mRtcClient.l) {
            aa sessionCallbacks = mRtcClient.n_2;
            currentVideoChat.a.remove(sessionCallbacks);
            u videoChatManager = currentVideoChat.b;
            int userID = currentVideoChat.c;
            videoChatManager.b.remove(Integer.valueOf(userID));
            currentVideoChat.a.clear();
        }
        mRtcClient.n_2.a.remove(mRtcClient);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                new p().performAsync(new d_2() {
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
        g chatService = g.c();
        d_2 logoutCallback = new d_2() {
            @Override
            public void onSuccess(Object result, Bundle bundle) {
            }

            @Override
            public void onError(QBResponseException error) {
            }
        };
        new g$2(chatService, logoutCallback);
    }

    public final void loginStoredUser(MyService.LoginListener loginOnSuccess) {
        final Login storedUser = UserUtils.getStoredLogin(mContext);

        if(storedUser != null) {
            connectQb(storedUser, loginOnSuccess);
        }
    }

    public final void sendCallStatusMessage(CallStatusMessage message, String qbUserId){
        MessageSender messageSender = new MessageSender(mContext);

        Login opponent = new Login();
        opponent.uid = qbUserId;

        //Fill data header of message
        messageSender.receiverLogin = opponent;
        messageSender.senderLogin = UserApi.getLogin(mContext);
        messageSender.scrollDown = false;
        messageSender.refreshSender();

        if (messageSender.senderLogin == null) {
            return;
        }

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

                if(g.c().i() != null && g.c() != null  && g.c().j())
                {
                    try {
                        com.quickblox.users.a_2.a(event.getOpponentUid()).performAsync(new d_2() {
                            @Override
                            public void onSuccess(Object result, Bundle params) {
                                QBUser qbUser = (QBUser) result;
                                Log.v(logTag, "Got quickblox user successfully. Start Call Service");

                                List<Integer> numbers = new ArrayList<>();
                                numbers.add(qbUser.getId());

                                r newQbChatSession = n.a(mContext).a(numbers, event.getQbConferenceType());

                                com.ralvarix.omnichat.helper.prefs.SessionPrefsHelper.applySettings(PreferenceManager.getDefaultSharedPreferences(mContext), mContext);

                                MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.INITIALIZE_SESSION);
                                myServiceMessage.setSession(newQbChatSession);
                                EventBusUtils.postEvent(myServiceMessage);

                                //Start call
                                HashMap<String, String> userInfo = new HashMap<>();

                                MyService.currentSession.c(userInfo);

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

                    loginStoredUser(new MyService.LoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            try {
                                if (g.c().i() != null) {

                                    com.quickblox.users.a_2.a(event.getOpponentUid()).performAsync(new d_2() {
                                        @Override
                                        public void onSuccess(Object result, Bundle params) {
                                            QBUser qbUser = (QBUser) result;
                                            Log.v(logTag, "Got quickblox user successfully. Start Call Service");

                                            List<Integer> numbers = new ArrayList<>();
                                            numbers.add(qbUser.getId());

                                            r newQbChatSession = n.a(mContext).a(numbers, event.getQbConferenceType());

                                            com.ralvarix.omnichat.helper.prefs.SessionPrefsHelper.applySettings(PreferenceManager.getDefaultSharedPreferences(mContext), mContext);

                                            MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.INITIALIZE_SESSION);
                                            myServiceMessage.setSession(newQbChatSession);
                                            EventBusUtils.postEvent(myServiceMessage);

                                            //Start call
                                            HashMap<String, String> userInfo = new HashMap<>();

                                            MyService.currentSession.c(userInfo);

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

    public final void startRingtone() {
        if(!AudioUtils.isNormalRingerMode(mContext)) {
            return;
        }
        MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.START_RINGTONE);
        EventBus.getDefault().post(myServiceMessage);
    }

    public final void stopRingtone() {
        if(!AudioUtils.isNormalRingerMode(mContext)) {
            return;
        }

        MessageForServiceEvent myServiceMessage = new MessageForServiceEvent(MessageForServiceEvent.Command.STOP_RINGTONE);
        EventBus.getDefault().post(myServiceMessage);
    }
}
