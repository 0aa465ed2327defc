/*
 * Starts outgoing voice or video calls from a chat screen. checkOverlayPermissionAndCall first
 * asks for overlay permission when it is missing; then startCall requests voice or video
 * permissions, depending on isVoiceCall. When permission is granted, a listener posts an
 * engaging-call event on the EventBus, opens GeneralCallActivity as an outgoing call to the chat
 * user, and finishes the chat screen. enableAudioCall and enableVideoCall run the same launch
 * steps directly, with no permission request. callTimeoutTask is meant to be posted as a timeout:
 * if a call is still marked as calling, it shows a failure dialog and clears the engaged user id;
 * in every case it resets pendingCallId.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.GeneralCallActivity;
import com.ralvarix.omnichat.base.CallFragment;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.SetMyServiceEngagedCallUserIdEvent;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.OverlayPermissionUtil;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.greenrobot.eventbus.EventBus;

public final class CallController{

    private String className = this.getClass().getSimpleName();

    public ChatMainActivity chatActivity;
    public boolean isEngaged = false;
    public boolean overlayChecked = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Chooses the permission set and call type in startCall: true for voice, false for video.
     */
    public boolean isVoiceCall = false;
    public int lastCallStatus = 0;
    /**
     * Set back to -1 each time callTimeoutTask runs.
     */
    public int pendingCallId = -1;
    /**
     * callTimeoutTask shows its failure dialog only while this is true, then clears it.
     */
    public boolean isCalling = false;

    public CallController(ChatMainActivity activity) {
        this.chatActivity = activity;
    }

    public final void checkOverlayPermissionAndCall() {
            overlayChecked = false;
            // With the permission present the call starts at once; without it, the user chooses in
            // the dialog.
            if (!OverlayPermissionUtil.canDrawOverlays(chatActivity)) {
                DialogUtils.showTextDialog(chatActivity,
                        chatActivity.getString(R.string.overlay_permission_title),
                        chatActivity.getString(R.string.overlay_permission_message),
                        chatActivity.getString(R.string.open_settings),
                        chatActivity.getString(R.string.not_now),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                // Intent : Go To Setting
                                OverlayPermissionUtil.requestOverlayPermission(chatActivity, 122);
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                // Declining still places the call, just without the overlay
                                // permission.
                                startCall();
                            }
                        }
                );
            } else {
                startCall();
            }

    }

    private PermissionUtils.PermissionCallback audioCallListener = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {

            MessageForServiceEvent messageForServiceEvent = new MessageForServiceEvent(MessageForServiceEvent.Command.ENGAGING_PHONE_CALL);
            // The engaging-call event is posted before the call screen opens.
            EventBus.getDefault().post(messageForServiceEvent);
            Intent intent = new Intent(chatActivity, GeneralCallActivity.class);
            intent.putExtra("isIncomingCall", false);
            intent.putExtra("qbConferenceCallType", QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue());
            intent.putExtra("qbCallOpponentName", AppUtils
                    .getDisplayName(chatActivity.presenter.chatUser));
            intent.putExtra("qbStartCallActivityReason",
                    CallFragment.StartReason.REASON_CALL_STATUS - 1);
            intent.putExtra("loginOpponent", chatActivity.presenter.chatUser);
            // The intent is started with FLAG_ACTIVITY_NEW_TASK, and the chat activity finishes
            // right after, so only the call screen stays open.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chatActivity.startActivity(intent);
            chatActivity.finish();
        }

        @Override
        public void onDenied() {

        }
    };

    private PermissionUtils.PermissionCallback videoCallListener = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {

            MessageForServiceEvent messageForServiceEvent = new MessageForServiceEvent(MessageForServiceEvent.Command.ENGAGING_PHONE_CALL);
            EventBus.getDefault().post(messageForServiceEvent);
            Intent intent = new Intent(chatActivity, GeneralCallActivity.class);
            intent.putExtra("isIncomingCall", false);
            intent.putExtra("qbConferenceCallType", QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue());
            intent.putExtra("qbCallOpponentName", AppUtils
                    .getDisplayName(chatActivity.presenter.chatUser));
            intent.putExtra("qbStartCallActivityReason",
                    CallFragment.StartReason.REASON_CALL_STATUS - 1);
            intent.putExtra("loginOpponent", chatActivity.presenter.chatUser);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chatActivity.startActivity(intent);
            chatActivity.finish();
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * The opponent answered the status check: the voice call screen opens.
     */
    public final void enableAudioCall() {
        // Runs the granted path directly, so the permission request is skipped.
        audioCallListener.onGranted();
    }

    /**
     * The opponent answered the status check: the video call screen opens.
     */
    public final void enableVideoCall() {
        // Runs the video granted path directly, so the permission request is skipped.
        videoCallListener.onGranted();
    }

    public final void startCall() {

        if (isVoiceCall ) {
            PermissionUtils.requestVoiceCallPermission(chatActivity, audioCallListener);
        } else {
            PermissionUtils.requestVideoCallPermission(chatActivity, videoCallListener);
        }
    }

    public Runnable callTimeoutTask = new Runnable() {
        @Override
        public void run() {

            // If the activity is finishing, no dialog is shown, but pendingCallId is still reset
            // below.
            if (!chatActivity.isFinishing()) {

                if (isCalling) {

                    chatActivity.dismissProgressDialog();
                    new AlertDialog.Builder(chatActivity)
                            .setTitle(R.string.chat_main_call_failed_title)
                            .setMessage(R.string.chat_main_call_failed_timeout)
                            .setPositiveButton(R.string.ok, null)
                            .show();

                    isCalling = false;

                    // An empty id is posted in SetMyServiceEngagedCallUserIdEvent after a
                    // timed-out call.
                    SetMyServiceEngagedCallUserIdEvent event = new SetMyServiceEngagedCallUserIdEvent("");
                    EventBus.getDefault().post(event);
                }
            }

            // Reset in every case, even when no call was in progress or the activity was
            // finishing.
            pendingCallId = -1;

        }
    };
}
