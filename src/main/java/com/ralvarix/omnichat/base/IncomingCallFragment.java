/*
 * Shows an incoming call and lets the user answer or decline it. newInstance packs the call type
 * and session description into the arguments, and onCreate reads them back, registers for EventBus
 * events and starts ringing. onCreateView shows the call type and a default caller name, then
 * starts an asynchronous lookup that replaces the name. Answering or declining stops the ringtone
 * and posts a command to the service through EventBus. Service events can close the hosting
 * activity, and onDestroy unregisters and stops the ringtone.
 */
package com.ralvarix.omnichat.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.GeneralCallActivity;
import com.ralvarix.omnichat.customclasses.QbWeiYuan;
import com.ralvarix.omnichat.data.QbWeiYuanData;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.MessageFromServiceEvent;
import com.ralvarix.omnichat.revamp.chat.session.QbSessionManager;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.OverlayPermissionUtil;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The ringing screen of an incoming call: who calls, answer or decline. Answering asks once for
 * the overlay permission (request 130, finished in GeneralCallActivity.onResume), then hands the
 * call to GeneralCallActivity, in a bubble or in the activity.
 */
public class IncomingCallFragment extends Fragment {
    /**
     * Set to true only when the overlay check passes at answer time; nothing in this class sets it
     * back to false.
     */
    public boolean overlayPermissionGranted = false;
    private int callType;
    private QBRTCSessionDescription description;
    private String opponentName;
    private TextView opponentNameView;
    private View buttonsLayout;
    /**
     * Created in onCreate, so ringing starts before any view exists; reject, acceptCall and
     * onDestroy each stop it.
     */
    private QbSessionManager ringtoneController;

    /**
     * The lookup result is posted to the main looper before any field or view is touched. It
     * updates opponentName, which acceptCall passes on, and the view if one exists. On failure the
     * default name set in onCreateView stays.
     */
    private final QbWeiYuanData.QbWeiYuanDataListener callerListener = new QbWeiYuanData.QbWeiYuanDataListener() {
        @Override
        public void OnGetQbWeiYuanSuccess(final QbWeiYuan qbWeiYuan) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    opponentName = qbWeiYuan.getUsername();
                    if (opponentNameView != null) {
                        opponentNameView.setText(opponentName);
                    }
                }
            });
        }

        @Override
        public void OnGetQbWeiYuanFailed(String error) {
        }
    };

    /**
     * The two bundle keys must match the ones read in onCreate, and the description travels as a
     * Serializable.
     */
    public static IncomingCallFragment newInstance(int callType, QBRTCSessionDescription description) {
        IncomingCallFragment fragment = new IncomingCallFragment();
        Bundle args = new Bundle();
        args.putInt("qbConferenceCallType", callType);
        args.putSerializable("qbSessionDescription", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.registerSafely(this);
        // getArguments() must be non-null, which holds only for fragments built through
        // newInstance; otherwise this line throws NullPointerException.
        callType = getArguments().getInt("qbConferenceCallType");
        description = (QBRTCSessionDescription) getArguments().getSerializable("qbSessionDescription");
        ringtoneController = new QbSessionManager(getActivity());
        ringtoneController.startRingtone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_incoming_call, container, false);
        opponentNameView = (TextView) rootView.findViewById(R.id.text_view_opponent_name);
        TextView callTypeView = (TextView) rootView.findViewById(R.id.text_view_call_status);
        callTypeView.setText(callType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()
                ? R.string.incoming_call_audio_call : R.string.incoming_call_video_call);
        // The default name is set before the lookup starts, so answering before the lookup returns
        // passes this default to the activity.
        opponentName = getString(R.string.qb_dafault_opponent_name);
        opponentNameView.setText(opponentName);
        QbWeiYuanData.getQbWeiYuanByQbId(getActivity(), String.valueOf(description.getCallerID()), callerListener);
        buttonsLayout = rootView.findViewById(R.id.layout_incoming_call_buttons);
        rootView.findViewById(R.id.button_accept_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClicked();
            }
        });
        rootView.findViewById(R.id.button_reject_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stops the ringtone, asks the service to reject the current call, and
                // then closes the hosting activity.
                ringtoneController.stopRingtone();
                EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.REJECT_CURRENT_INCOMING_CALL));
                getActivity().finish();
            }
        });
        return rootView;
    }

    private void onAcceptClicked() {
        final GeneralCallActivity activity = (GeneralCallActivity) getActivity();
        // With overlay permission the call is answered at once in a bubble (inActivity false).
        // Without it a dialog appears: the settings button only requests the permission with code
        // 130 and answers nothing here, and "not now" answers in the activity (inActivity true).
        if (OverlayPermissionUtil.canDrawOverlays(activity)) {
            overlayPermissionGranted = true;
            acceptCall(false, activity);
        } else {
            DialogUtils.showTextDialog(activity,
                    getString(R.string.overlay_permission_title),
                    getString(R.string.overlay_permission_message),
                    getString(R.string.open_settings),
                    getString(R.string.not_now),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            OverlayPermissionUtil.requestOverlayPermission(activity, 130);
                        }
                    },
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            acceptCall(true, activity);
                        }
                    });
        }
    }

    /**
     * Answers the current call and hands it to the activity: in the activity when inActivity is
     * true, else in a bubble.
     */
    public final void acceptCall(boolean inActivity, GeneralCallActivity activity) {
        ringtoneController.stopRingtone();
        // Hiding the buttons also makes the DISABLE_CALL_ACTION_BUTTONS case in onEvent false, so
        // once the call is answered that command no longer closes this screen.
        buttonsLayout.setVisibility(View.GONE);
        activity.acceptIncomingCall(callType, opponentName, description.getCallerID(), inActivity);
        // The conversation screen takes the session's callbacks before the session connects.
        activity.getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().post(new MessageForServiceEvent(MessageForServiceEvent.Command.ACCEPT_CURRENT_INCOMING_CALL));
    }

    /**
     * The screen closes when the hang-up went out, or when the call closes while it still rings
     * (the caller gave up).
     */
    @Subscribe
    public void onEvent(MessageFromServiceEvent event) {
        // && binds tighter than ||, so FINISH_INCOMING_CALL_ACTIVITY always closes the screen,
        // while DISABLE_CALL_ACTION_BUTTONS closes it only while the buttons are still visible,
        // that is, before the call was answered. The finish is posted to the main looper and
        // skipped when the fragment is no longer attached.
        if (event.getCommand() == MessageFromServiceEvent.Command.FINISH_INCOMING_CALL_ACTIVITY
                || event.getCommand() == MessageFromServiceEvent.Command.DISABLE_CALL_ACTION_BUTTONS
                && buttonsLayout != null && buttonsLayout.getVisibility() == View.VISIBLE) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps late service events from reaching a destroyed fragment; the
        // ringtone is stopped here too because an event can close the screen before any button is
        // pressed.
        EventBusUtils.unregisterSafely(this);
        ringtoneController.stopRingtone();
        super.onDestroy();
    }
}
