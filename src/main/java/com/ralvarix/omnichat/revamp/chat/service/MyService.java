/*
 * Runs as a sticky background service that logs in the stored chat user, answers incoming-call
 * broadcasts with a call status message, and tracks one active WebRTC call session. The first
 * onStartCommand creates the QbSessionManager, registers on the event bus and registers a receiver
 * for Wi-Fi state and the received_call action. Later starts only return START_STICKY. Other
 * components drive the service through MessageForServiceEvent commands handled in onEvent. Session
 * callbacks reset the engaged flag, stop the ringtone and notify the static CallStateListener. The
 * static currentSession is shared with the static helper methods, so a session must be attached
 * (INITIALIZE_SESSION or onReceiveNewSession) before those helpers have any effect.
 */
package com.ralvarix.omnichat.revamp.chat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.GeneralCallActivity;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.customclasses.CallStatusMessage;
import com.ralvarix.omnichat.customclasses.QbWeiYuan;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.QbWeiYuanData;
import com.ralvarix.omnichat.eventbusevent.LoginQBErrorEvent;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.MessageFromServiceEvent;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.media.ringtone.RingtonePlayer;
import com.ralvarix.omnichat.revamp.chat.session.LogoutLoginTask;
import com.ralvarix.omnichat.revamp.chat.session.QbSessionManager;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.quickblox.videochat.webrtc.callback.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCSessionEventsCallback;
import com.quickblox.videochat.webrtc.callback.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBSignalingSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Sticky service that holds the single active call session in the static currentSession and
 * receives its callbacks through QBRTCClientSessionCallbacks, QBRTCSessionConnectionCallbacks and
 * QBRTCSignalingCallback. The engaged flag decides how incoming call
 * broadcasts are answered.
 */
public class MyService extends Service implements QBRTCClientSessionCallbacks, QBRTCSessionConnectionCallbacks, QBRTCSignalingCallback {
    static final String TAG = MyService.class.getSimpleName();
    /**
     * Static, so it outlives any one service instance; set by setCallStateListener and cleared by
     * clearCallStateListener, and invoked only from callbacks that first check the session is
     * currentSession.
     */
    private static CallStateListener                 callStateListener;
    /**
     * Null until attachSession runs and set back to null in onSessionClosed; while it is non-null,
     * onReceiveNewSession rejects every further incoming session.
     */
    public static  QBRTCSession                  currentSession;
    /**
     * Set when a hang-up is requested before any session exists; whichever runs first, the 5000 ms
     * delayed runnable or attachSession, clears it and hangs up, so the deferred hang-up is sent
     * at most once.
     */
    boolean hangUpPending = false;
   /**
    * Used only by START_RINGTONE and STOP_RINGTONE; the session callbacks stop a ringtone through
    * sessionManager instead, which does not touch this player.
    */
   private RingtonePlayer ringtonePlayer;


   /**
    * A single peer's connection ending frees the line: engaged is cleared so the next
    * received_call broadcast gets status 1 or 0 instead of busy. The cast assumes the SDK always
    * passes a QBRTCSession here.
    */
   @Override
   public final void onConnectionClosedForUser(BaseSession session) {
      QBRTCSession baseSession = (QBRTCSession) session;
      new StringBuilder("onConnectionClosedForUser. QBRTCSession ID: ").append(baseSession.getSessionID());
      engaged = false;
      sessionManager.stopRingtone();
   }

   @Override
   public final void onDisconnectedFromUser(BaseSession session) {
      QBRTCSession baseSession = (QBRTCSession) session;
      new StringBuilder("onDisconnectedFromUser. QBRTCSession ID: ").append(baseSession.getSessionID());
      engaged = false;
      sessionManager.stopRingtone();
   }

    @Override
    public final void onConnectedToUser(BaseSession session) {
        QBRTCSession baseSession = (QBRTCSession) session;
        new StringBuilder("onStartConnectToUser. QBRTCSession ID: ").append(baseSession.getSessionID());
    }

    /**
     * Created on the first onStartCommand and used by the receiver, the event handlers and every
     * session callback that stops the ringtone.
     */
    QbSessionManager sessionManager;


    /**
     * Zero means the one-time setup in onStartCommand has not run yet; setting it to the start
     * time makes every later start skip that setup.
     */
    private long startTime = 0;
    Context context;
    private BroadcastReceiver receiver;
    /**
     * Time of the last received_call broadcast that found the line free; compared with the current
     * time to choose between logging in again and replying directly.
     */
    long lastIncomingTime=0;
    /**
     * True while a call is being set up or in progress. While it is true, received_call broadcasts
     * get busy status 2. It is set by received_call and ENGAGING_PHONE_CALL, and cleared by most
     * session callbacks and 5000 ms after each received_call broadcast that is not answered early.
     */
    boolean engaged =false;
    /**
     * Result callback passed to sessionManager login calls; several callers here leave both
     * methods empty and ignore the outcome.
     */
    public interface LoginListener {
       void onLoginSuccess();
       void onLoginFailed();
    }
    public void onCreate(){
        super.onCreate();

    }

    /**
     * The startTime guard makes the setup below run once per service instance, even though
     * START_STICKY and repeated startService calls deliver onStartCommand many times.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (startTime == 0) {
            sessionManager = new QbSessionManager(this);

            startTime = System.currentTimeMillis();
            context=this;
            EventBusUtils.registerSafely(this);
            // A single receiver handles both registered actions; any other action would fall
            // through both checks and do nothing.
            receiver = new BroadcastReceiver()
            {
                public final void onReceive(Context receiverContext, final Intent broadcastIntent)
                {
                    String action = broadcastIntent.getAction();
                    if (action.equals("android.net.wifi.WIFI_STATE_CHANGED"))
                    {
                        WifiManager wifiManager = (WifiManager)receiverContext.getSystemService(Context.WIFI_SERVICE);
                        new StringBuilder("Wifi ").append(wifiManager.isWifiEnabled() ? "enabled" : "disabled");
                        return;
                    }

                    // A received_call broadcast is answered to the caller by uid with a status
                    // message. The reply is 2 when the call screen is already open, when the
                    // bubble service is running, or when engaged is true. When the line is free,
                    // the reply is 1 after a successful login, or 0 after a failed one.
                    if(action.equals("com.ralvarix.omnichat.intent.action.received_call")){
                        if(AppUtils.isTaskRunning(GeneralCallActivity.class, MyApplication.getInstance())){
                            CallStatusMessage msg=new CallStatusMessage(2);
                            sessionManager.sendCallStatusMessage(msg,broadcastIntent.getStringExtra("callerUid") );
                            return ;
                        }
                        if(AppUtils.isServiceRunning(BubblesService.class, MyApplication.getInstance())){
                            CallStatusMessage msg=new CallStatusMessage(2);
                            sessionManager.sendCallStatusMessage(msg, broadcastIntent.getStringExtra("callerUid"));
                            return;
                        }
                        // Marking engaged before the asynchronous login makes a second broadcast
                        // arriving meanwhile take the busy branch below.
                        if(!engaged){
                            engaged=true;
                            long time=System.currentTimeMillis();
                            // Example: lastIncomingTime 1000 and time 1500 take the login path. A
                            // time equal to or earlier than the last one, from the same
                            // millisecond or a clock set back, skips the login and sends status 1
                            // from a background thread.
                            if(time> lastIncomingTime){
                                sessionManager.connectQb( UserUtils.getLogin(context),new LoginListener() {
                                    @Override
                                    public void onLoginSuccess() {
                                        CallStatusMessage msg=new CallStatusMessage(1);
                                        sessionManager.sendCallStatusMessage(msg, broadcastIntent.getStringExtra("callerUid"));
                                    }

                                    @Override
                                    public void onLoginFailed() {
                                        ToastEvent event = new ToastEvent(MyService.this.getString(R.string.qb_failed));
                                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                        CallStatusMessage msg=new CallStatusMessage(0);
                                        sessionManager.sendCallStatusMessage(msg, broadcastIntent.getStringExtra("callerUid"));
                                    }
                                });

                            }else{
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CallStatusMessage msg=new CallStatusMessage(1);
                                        sessionManager.sendCallStatusMessage(msg, broadcastIntent.getStringExtra("callerUid"));

                                    }
                                }).start();
                            }
                            // Recorded after either branch, so the next comparison is against this
                            // broadcast.
                            lastIncomingTime =time;
                        }else{
                            CallStatusMessage msg=new CallStatusMessage(2);
                            sessionManager.sendCallStatusMessage(msg, broadcastIntent.getStringExtra("callerUid"));
                        }
                        // Clears engaged 5000 ms after every broadcast that reaches this point,
                        // busy replies included. Each broadcast schedules its own timer, so a
                        // timer from an earlier broadcast can clear a flag set by a later one.
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                engaged=false;
                            }
                        },5000);

                    }
                }
            };
            // Logs in the stored user at startup. Only a failure is reported, as a
            // LoginQBErrorEvent on the default bus.
            sessionManager.loginStoredUser(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                }

                @Override
                public void onLoginFailed() {
                       LoginQBErrorEvent event = new LoginQBErrorEvent();
                       org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });
            // Listen for Wi-Fi state changes and incoming call notifications
            IntentFilter filter=new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction("com.ralvarix.omnichat.intent.action.received_call");
            // The flags overload exists from API 33. RECEIVER_NOT_EXPORTED stops other apps from
            // delivering the received_call action to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver,filter);
            }
        }
        // If the system kills the process, it recreates the service; the new instance starts with
        // startTime 0, so the setup runs again.
        return Service.START_STICKY;
    }

    /**
     * Each bind gets a new LocalBinder, all of which return this same service instance.
     */
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * The receiver is null when onStartCommand never ran, as for a service that was only bound, so
     * the check avoids unregistering something never registered.
     */
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        EventBusUtils.unregisterSafely(this);
        super.onDestroy();
    }

    /**
     * Receives the bus commands from other components; with greenrobot's default thread mode, it
     * runs on the thread that posted the event.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(MessageForServiceEvent event){
        if(event.getCommand()== MessageForServiceEvent.Command.LOGIN_QB_USER){
            // Re-login on request; the result is ignored here, unlike the startup login.
            sessionManager.loginStoredUser(new LoginListener() {
                @Override
                public void onLoginSuccess() {

                }

                @Override
                public void onLoginFailed() {

                }
            });
        }else if(event.getCommand()== MessageForServiceEvent.Command.LOGOUT_QB_USER){
            sessionManager.logoutQb();
        } else if(event.getCommand()== MessageForServiceEvent.Command.REJECT_CURRENT_INCOMING_CALL){
            sessionManager.stopRingtone();
            if(currentSession!=null){
                // The same one-entry map is sent as user info with every reject, accept and
                // hang-up in this class.
                Map<String, String> map=new HashMap<>();
                map.put("key","value");
                currentSession.rejectCall(map);
            }
        } else if(event.getCommand()== MessageForServiceEvent.Command.ACCEPT_CURRENT_INCOMING_CALL){
            if(currentSession!=null){
                Map<String, String> map=new HashMap<>();
                map.put("key","value");
                currentSession.acceptCall(map);
            }
        } else if(event.getCommand()== MessageForServiceEvent.Command.HANGUP_CURRENT_CALL){
            sessionManager.stopRingtone();
            if(currentSession!=null){
                Map<String, String> map=new HashMap<>();
                map.put("key","value");
                currentSession.hangUp(map);
            }else {
                // With no session yet, the hang-up is remembered: attachSession applies it if a
                // session arrives, or the runnable retries after 5000 ms. If neither finds a
                // session, only the flag is cleared.
                hangUpPending=true;
                Handler handler=new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(hangUpPending){
                            hangUpPending=false;
                            if(currentSession!=null){
                                Map<String, String> map=new HashMap<>();
                                map.put("key","value");
                                currentSession.hangUp(map);
                            }
                        }
                    }
                },5000);

            }
        } else if(event.getCommand()== MessageForServiceEvent.Command.ADD_QUICKBLOX_CALLBACK){
            // ADD and REMOVE must be paired. REMOVE takes this same instance off QBRTCClient.getInstance(context).sessionCallbacks.
            QBRTCClient.getInstance(context).sessionCallbacks.add(this);
            " Added session CALLBACK listener".concat(String.valueOf(this));
            QBRTCClient.LOG.debug("");
        } else if(event.getCommand()== MessageForServiceEvent.Command.REMOVE_QUICKBLOX_CALLBACK){
            QBRTCClient.getInstance(context).sessionCallbacks.remove(this);
            " REMOVE SessionsCallbacksListene ".concat(String.valueOf(this));
            QBRTCClient.LOG.debug("");
        } else if(event.getCommand()==MessageForServiceEvent.Command.INITIALIZE_SESSION){
            // event.getSession() must be non-null, because attachSession calls methods on it
            // immediately.
            attachSession(event.getSession());

        } else if(event.getCommand()==MessageForServiceEvent.Command.START_RINGTONE){
            // Stops any previous player before replacing it, so two looping beeps never play at
            // once and the old player is not lost unstopped.
            if(ringtonePlayer!=null)
                ringtonePlayer.stop();
            ringtonePlayer=new RingtonePlayer(context, R.raw.beep);
            ringtonePlayer.play(true);
        } else if(event.getCommand()==MessageForServiceEvent.Command.STOP_RINGTONE){
            if(ringtonePlayer!=null)
                ringtonePlayer.stop();
        } else if(event.getCommand()==MessageForServiceEvent.Command.ENGAGING_PHONE_CALL){
            // Marks the line busy from outside, so received_call broadcasts are answered with
            // status 2 until a session callback or a 5000 ms timer clears it.
            engaged=true;
        } else if(event.getCommand()==MessageForServiceEvent.Command.LOGOUT_THEN_LOGIN_QB_USER){
            LoginListener listener=new LoginListener() {
                @Override
                public void onLoginSuccess() {
                }

                @Override
                public void onLoginFailed() {

                }
            };
            // Logout followed by login runs on its own thread, so the posting thread is not
            // blocked while both steps run.
            LogoutLoginTask loginTask=new LogoutLoginTask(sessionManager,listener);
            new Thread(loginTask).start();
        }
    }


    /**
     * Makes session the current session and registers this as its events and signaling callback, then applies any
     * hang-up deferred by HANGUP_CURRENT_CALL.
     */
    private void attachSession(QBRTCSession session) {
        // The events and signaling callbacks are registered before the pending hang-up is sent.
        // That order lets onSuccessSendingPacket see the HANG_UP signal and post
        // FINISH_INCOMING_CALL_ACTIVITY.
        currentSession=session;
        currentSession.addEventsCallback(this);
        currentSession.addSignalingCallback(this);
        if(hangUpPending){
            hangUpPending=false;
            if(currentSession!=null){
                Map<String, String> map=new HashMap<>();
                map.put("key","value");
                currentSession.hangUp(map);
            }
        }
    }

    /**
     * Static accessors act on whatever session is current. With no session they do nothing, so a
     * listener added before a session is attached is not kept for it.
     */
    public static QBRTCSession getCurrentSession(){
        return currentSession;
    }
    public static void addSessionCallback(QBRTCClientVideoTracksCallbacks sessionCallback){
        if(currentSession!=null) currentSession.addVideoTrackCallbacksListener(sessionCallback);
    }
    public static void removeSessionCallback(QBRTCClientVideoTracksCallbacks sessionCallback){
        if(currentSession!=null) currentSession.removeVideoTrackCallbacksListener(sessionCallback);
    }
    public static void addStateCallback(QBRTCSessionConnectionCallbacks stateCallback){
        if(currentSession!=null) currentSession.addSessionCallbacksListener(stateCallback);
    }
    public static void removeStateCallback(QBRTCSessionConnectionCallbacks stateCallback){
        if(currentSession!=null) currentSession.removeSessionCallbacksListener(stateCallback);
    }
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public static void setCallStateListener(CallStateListener callStateListener) {
        MyService.callStateListener = callStateListener;
    }
    public static void clearCallStateListener(){
        MyService.callStateListener =null;
    }


    /**
     * called when got incoming call
     *
     * @param qbrtcSession session of new coming call
     */
    @Override
    public final void onReceiveNewSession(QBRTCSession qbrtcSession) {
        new StringBuilder("onReceiveNewSession. QBRTCSession ID: ").append(qbrtcSession.getSessionID());
        // Only the first session is attached and shown in GeneralCallActivity. While another
        // session is current, the new one is rejected.
        if ((this.currentSession == null) && (qbrtcSession != null)) {
           this.attachSession(qbrtcSession);

            // Session details travel to GeneralCallActivity as bundle extras. The activity is
            // started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(this.context , GeneralCallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isIncomingCall", true);
            bundle.putSerializable("qbSessionDescription", qbrtcSession.getSessionDescription());
            bundle.putInt("qbConferenceCallType", qbrtcSession.getConferenceType().getValue());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);

        } else if(this.currentSession != null) {
            // A second incoming call is rejected while the current call continues. A null session
            // with no current session matches neither branch and is ignored.
            Map<String, String> map=new HashMap<>();
            map.put("key","value");
            qbrtcSession.rejectCall(map);
        }
    }

    @Override
    public final void onUserNotAnswer(QBRTCSession baseSession) {
        new StringBuilder("onUserNotAnswer. QBRTCSession ID: ").append(baseSession.getSessionID());
        // Callbacks for sessions other than currentSession, such as a rejected second call, must
        // not end the current call's state.
        if (!baseSession.equals(currentSession)) {
            return;
        }
        if (callStateListener != null) {
            callStateListener.onUserNotAnswer();
        }
        engaged = false;
        sessionManager.stopRingtone();
    }

    @Override
    public final void onCallRejectByUser(QBRTCSession baseSession) {
        new StringBuilder("onCallRejectByUser. QBRTCSession ID: ").append(baseSession.getSessionID());
        if (!baseSession.equals(currentSession)) {
            return;
        }
        if (callStateListener != null) {
            callStateListener.onCallRejected();
        }
        engaged = false;
        sessionManager.stopRingtone();
    }
    @Override
    public final void onCallAcceptByUser(QBRTCSession baseSession) {
        new StringBuilder("onCallAcceptByUser. QBRTCSession ID: ").append(baseSession.getSessionID());
        if (!baseSession.equals(currentSession)) {
            return;
        }
        if (callStateListener != null) {
            callStateListener.onCallAccepted();
        }
        // Acceptance keeps engaged set, because the call is now in progress.
        sessionManager.stopRingtone();
    }

    @Override
    public final void onReceiveHangUpFromUser(QBRTCSession baseSession, Integer userId) {
        new StringBuilder("onReceiveHangUpFromUser. QBRTCSession ID: ").append(baseSession.getSessionID());
        if (baseSession.equals(currentSession)) {
            if (callStateListener != null) {
                callStateListener.onCallHungUp();
            }
            // Looks up the hanging-up peer by id to name them in the toast. On success it also
            // broadcasts the stop action for the bubble service. On failure it uses a generic
            // opponent label.
            QbWeiYuanData.getQbWeiYuanByQbId(context, String.valueOf(userId), new QbWeiYuanData.QbWeiYuanDataListener() {
                @Override
                public void OnGetQbWeiYuanSuccess(QbWeiYuan weiYuan) {
                    Intent intent=new Intent("com.ralvarix.omnichat.intent.action.action_stop_bubble_service");
                    MyApplication.getInstance().sendBroadcast(intent);
                    ToastEvent event = new ToastEvent(MyService.this.getString(R.string.qb_hung_up
                            , weiYuan.getUsername()));
                    EventBusUtils.postEvent(event);
                }

                @Override
                public void OnGetQbWeiYuanFailed(String error) {
                    ToastEvent event=new ToastEvent(MyService.this.getString(R.string.qb_hung_up,MyService.this.getString(R.string.qb_opponent)));
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });
        }

        // Runs for every session, current or not, so a hang-up on a rejected second call also
        // frees the line.
        engaged = false;
        sessionManager.stopRingtone();
    }

    @Override
    public final void onUserNoActions(QBRTCSession baseSession) {
        new StringBuilder("onUserNoActions. QBRTCSession ID: ").append(baseSession.getSessionID());
        engaged = false;
        sessionManager.stopRingtone();
    }
    @Override
    public final void onSessionStartClose(QBRTCSession baseSession) {
        new StringBuilder("onSessionStartClose. QBRTCSession ID: ").append(baseSession.getSessionID());
        // Stops this service getting further connection callbacks for the closing session. The UI
        // is told to disable its call buttons only when that session is the current one.
        baseSession.removeSessionCallbacksListener(this);
        // Posted when the current session begins to close, before it is closed.
        if (baseSession.equals(currentSession))
            EventBusUtils.postEvent(new MessageFromServiceEvent(MessageFromServiceEvent.Command.DISABLE_CALL_ACTION_BUTTONS));

        sessionManager.stopRingtone();
    }
    @Override
    public final void onSessionClosed(QBRTCSession baseSession) {
        new StringBuilder("onSessionClosed. QBRTCSession ID: ").append(baseSession.getSessionID());
        // A rejected second call closes too; the current call goes on.
        if (!baseSession.equals(currentSession)) {
            return;
        }
        if(callStateListener!= null) callStateListener.onCallHungUp();
        sessionManager.stopRingtone();
        // Unregisters this and clears currentSession, so the next incoming session can be attached
        // in attachSession.
        if(currentSession!=null){
            // The events callback is removed along with the session listener, so the closed
            // session no longer reaches this service. Nulling currentSession lets
            // onReceiveNewSession accept the next call.
            currentSession.removeSessionCallbacksListener(this);
            currentSession.removeEventsCallback(this);
            currentSession=null;
        }
        engaged = false;
        sessionManager.stopRingtone();
    }
    @Override
    public final void onConnecting(QBRTCSession baseSession) {
        new StringBuilder("onStartConnectToUser. QBRTCSession ID: ").append(baseSession.getSessionID());

    }
    @Override
    public final void onConnectFailed(QBRTCSession baseSession) {
        new StringBuilder("onConnectionFailedWithUser. QBRTCSession ID: ").append(baseSession.getSessionID());
        engaged = false;
        sessionManager.stopRingtone();
    }

    /**
     * called when a signal was sent successfully
     *
     * @param cmd signal type
     */
    @Override
    public final void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD cmd) {
        new StringBuilder("onSuccessSendingPacket. QBSignalCMD: ").append(cmd.getValue());
        // Only a successfully sent hang-up closes the incoming call screen. Other signals, and
        // send errors, change nothing here.
        if(cmd==QBSignalingSpec.QBSignalCMD.HANG_UP){
            EventBusUtils.postEvent(new MessageFromServiceEvent(MessageFromServiceEvent.Command.FINISH_INCOMING_CALL_ACTIVITY));
        }
    }

    @Override
    public final void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD cmd, QBRTCSignalException exception) {
        new StringBuilder("onErrorSendingPacket. QBSignalCMD: ").append(cmd.getValue()).append("\nQBRTCSignalException: ").append(exception.getMessage());
    }
     /*
     * called if the state of a session has changed
     * */

    @Override
    public final void onStateChanged(BaseSession.QBRTCSessionState state) {
        // Going to close, closed and connected all stop the ringtone and clear engaged. Any other
        // state only reaches the log builder below.
        if(state.equals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE)){
            sessionManager.stopRingtone();
            engaged=false;
        }else if(state.equals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED)){
            sessionManager.stopRingtone();
           engaged=false;
        }else if(state.equals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED)){
            sessionManager.stopRingtone();
           engaged=false;
        }
        new StringBuilder("State changed: ").append(state.name());
    }



    /**
     * Returned by onBind so that bound clients in the same process can call this service's public
     * methods directly.
     */
    public final class LocalBinder
            extends android.os.Binder {
        public LocalBinder() {
        }

        public MyService getService() {
            return MyService.this;
        }

    }


    /**
     * Set through setCallStateListener. Methods are called only for events on the current session,
     * and onCallHungUp also when the current session closes.
     */
    public interface CallStateListener {
        public void onUserNotAnswer();
        public void onCallRejected();
        public void onCallAccepted();
        public void onCallHungUp();
    }

}
