/*
 * Drives the start-up handshake of an outgoing call for either the full call screen or the
 * floating call bubble, taking the session manager, opponent and UI from whichever of the two the
 * constructor received. startCall sends the opponent a call notice as a chat message.
 * handleCallStatus then reads the first status reply from an intent and either opens an audio or
 * video chat session or reports the failure, stops the ringtone and closes the call UI. The public
 * callHandled flag is shared with timeoutTask, whose cleanup runs only while the flag is true, and
 * a parsed reply clears it.
 */
package com.ralvarix.omnichat.revamp.call.signal;

import android.content.Intent;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.CallFragment;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.bubbles.CallBubbleController;
import com.ralvarix.omnichat.customclasses.CallStatusMessage;
import com.ralvarix.omnichat.eventbusevent.StartQBChatSessionEvent;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.session.QbSessionManager;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.greenrobot.eventbus.EventBus;

public class CallStatusHandler {
    /**
     * Each constructor sets only one of these two fields, and every method tests bubblesService
     * for null to choose the bubble path or the screen path.
     */
    private BubblesService bubblesService;
    private CallFragment callFragment;
    /**
     * One-shot guard: once a status has been parsed, handleCallStatus ignores every later intent.
     */
    private CallStatusMessage statusMessage;
    private String tag = CallStatusHandler.class.getSimpleName();

    /**
     * Cleared by handleCallStatus when a reply is parsed, so a timeout that runs afterwards does
     * nothing.
     */
    public boolean callHandled = false;

    public CallStatusHandler(CallFragment callFragment) {
        this.callFragment = callFragment;
    }

    public CallStatusHandler(BubblesService bubblesService) {
        this.bubblesService = bubblesService;
    }

    // Ends the pending call with a timeout notice while the flag is still set.
    public Runnable timeoutTask = () -> {
        if (callHandled) {
            QbSessionManager qbSessionManager = bubblesService == null ? callFragment.qbSessionManager : bubblesService.qbSessionManager;
            qbSessionManager.stopRingtone();
            ToastEvent event = new ToastEvent(MyApplication.getInstance().getString(R.string.chat_main_call_failed_timeout));
            EventBus.getDefault().post(event);
            // Ends the call UI: finishes the call activity on the screen path, or, while the bubble
            // is still active, takes it away, which releases its controller.
            if (bubblesService == null && callFragment.callActivity != null) {
                callFragment.callActivity.finish();
            } else if (bubblesService != null && bubblesService.callController.active) {
                bubblesService.removeAllBubbles();
            }
        }
    };
    public final void startCall() {
        // Builds a chat sender of chat type 100, addressed from the stored local login to the call
        // opponent, with scrolling to the bottom turned off.
        MessageSender messageSender = new MessageSender(MyApplication.getInstance());
        messageSender.chatType = 100;
        messageSender.receiverLogin = bubblesService == null ? callFragment.opponentLogin : bubblesService.login;
        messageSender.senderLogin = UserApi.loadLogin(MyApplication.getInstance());
        messageSender.scrollToBottom = false;

        // A notice is sent only when the start reason equals the value tested on each path;
        // otherwise nothing goes out. The bubble path chooses video or audio from the bubble
        // controller's static flag, and the screen path uses the fragment's own flag.
        if (bubblesService != null) {
            if (bubblesService.startReason == CallFragment.StartReason.REASON_CALL_STATUS) {
                if (CallBubbleController.isVideoCall) {
                    messageSender.sendVideoCallNotice();
                } else {
                    messageSender.sendAudioCallNotice();
                }
            }
        } else {
            if(callFragment.startReason == CallFragment.StartReason.REASON_CALL_STATUS -1){
                if (callFragment.videoCall) {
                    messageSender.sendVideoCallNotice();
                } else {
                    messageSender.sendAudioCallNotice();
                }
            }
        }
    }

    public final void handleCallStatus(Intent intent) {
        if (statusMessage != null) {
            return;
        }

        QbSessionManager qbSessionManager = bubblesService == null ? callFragment.qbSessionManager : bubblesService.qbSessionManager;
        // When the resource is 1 the handshake is skipped before anything is parsed, so
        // statusMessage stays null and later intents are checked again.
        if (MyApplication.getInstance().getResources().getInteger(R.integer.disable_new_qb_call_handshake) == 1) {
            return;
        }

        String data = intent.getStringExtra("data");
        // A missing or empty data extra also leaves the guard unset.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        statusMessage = CallStatusMessage.fromJson(data);
        // The timeout flag is reset before acting, whatever the status turns out to be.
        callHandled = false;
        // Status 1 opens a session of the call's kind. Statuses 0 and 2 both show a toast, stop
        // the ringtone and close the UI, and differ only in the message. Any other status is
        // recorded but does nothing, and it still blocks later intents.
        if (statusMessage.getStatus() == 1) {
            boolean videoCall = bubblesService == null ? callFragment.videoCall : CallBubbleController.isVideoCall;
            if (videoCall) {
                startVideoCall();
            } else {
                startAudioCall();
            }
        } else if (statusMessage.getStatus() == 0) {
            ToastEvent event = new ToastEvent(MyApplication.getInstance().getString(R.string.chat_main_call_failed_not_connected));
            EventBus.getDefault().post(event);
            qbSessionManager.stopRingtone();
            // The screen path finishes the call activity if there is one; the bubble path removes
            // the bubbles only while its call controller is active.
            if (bubblesService == null && callFragment.callActivity != null) {
                callFragment.callActivity.finish();
            } else if (bubblesService != null && bubblesService.callController.active) {
                bubblesService.removeAllBubbles();
            }
        } else if (statusMessage.getStatus() == 2) {
            ToastEvent event = new ToastEvent(MyApplication.getInstance().getString(R.string.chat_main_call_failed_user_engaged));
            EventBus.getDefault().post(event);
            qbSessionManager.stopRingtone();
            if (bubblesService == null && callFragment.callActivity != null) {
                callFragment.callActivity.finish();
            } else if (bubblesService != null && bubblesService.callController.active) {
                bubblesService.removeAllBubbles();
            }
        }
    }

    /**
     * Starts an audio chat session with the opponent's uid, and the listener decides what happens
     * when the session login succeeds or fails.
     */
    private void startAudioCall() {
        Login login = bubblesService == null ? callFragment.opponentLogin : bubblesService.login;
        QbSessionManager qbSessionManager = bubblesService == null ? callFragment.qbSessionManager : bubblesService.qbSessionManager;
        qbSessionManager.startChatSession(
                                        new StartQBChatSessionEvent(login.uid, QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO),
                                        new MyService.LoginListener() {
                                            @Override
                                            public void onLoginSuccess() {
                                                // On the bubble path the first registered login
                                                // listener takes over, and the fragment registers
                                                // its call listeners otherwise. On the bubble path
                                                // with no listeners nothing runs, because
                                                // callFragment is then null.
                                                if (bubblesService != null && bubblesService.loginListeners.size() > 0) {
                                                    bubblesService.loginListeners.get(0).onLoginSuccess();
                                                } else if (callFragment != null) {
                                                    callFragment.registerCallListeners();
                                                }
                                            }

                                            @Override
                                            public void onLoginFailed() {
                                                // The failure cleanup matches the status 0 and 2
                                                // branches, but without a toast.
                                                QbSessionManager qbSessionManager = bubblesService == null ? callFragment.qbSessionManager : bubblesService.qbSessionManager;
                                                qbSessionManager.stopRingtone();
                                                if (bubblesService == null && callFragment.callActivity != null) {
                                                    callFragment.callActivity.finish();
                                                } else if (bubblesService != null && bubblesService.callController.active) {
                                                    bubblesService.removeAllBubbles();
                                                }
                                            }
                                        });
    }

    /**
     * Follows the same flow as startAudioCall, using the video conference type.
     */
    private void startVideoCall() {
        Login login = bubblesService == null ? callFragment.opponentLogin : bubblesService.login;
        QbSessionManager qbSessionManager = bubblesService == null ? callFragment.qbSessionManager : bubblesService.qbSessionManager;
        qbSessionManager.startChatSession(
                                        new StartQBChatSessionEvent(login.uid, QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO),
                                        new MyService.LoginListener() {
                                            @Override
                                            public void onLoginSuccess() {
                                                if (bubblesService != null && bubblesService.loginListeners.size() > 0) {
                                                    bubblesService.loginListeners.get(0).onLoginSuccess();
                                                } else if (callFragment != null) {
                                                    callFragment.registerCallListeners();
                                                }
                                            }

                                            @Override
                                            public void onLoginFailed() {
                                                QbSessionManager qbSessionManager = bubblesService == null ? callFragment.qbSessionManager : bubblesService.qbSessionManager;
                                                qbSessionManager.stopRingtone();
                                                if (bubblesService == null && callFragment.callActivity != null) {
                                                    callFragment.callActivity.finish();
                                                } else if (bubblesService != null && bubblesService.callController.active) {
                                                    bubblesService.removeAllBubbles();
                                                }
                                            }
                                        });
    }
}
