/*
 * Runs the screen for one audio or video call, either incoming or outgoing, and decides whether
 * the call is shown in this activity as a CallFragment or moved into a floating bubble drawn over
 * other apps. onCreate reads the call from the intent extras, and the overlay permission then
 * picks the path. With the permission, startBubbleCall binds the bubble service, builds and wires
 * a CallBubbleController, and finishes the activity. Without it, a CallFragment fills
 * fragment_container. The flags overlayPermissionState, permissionRequested, returningFromSettings
 * and resumeCount carry each permission request across onActivityResult and the later onResume
 * calls.
 */
package com.ralvarix.omnichat.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.bubbles.BubbleLayout;
import com.ralvarix.omnichat.bubbles.BubblesManager;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.bubbles.CallBubbleController;
import com.ralvarix.omnichat.bubbles.OnInitializedCallback;
import com.ralvarix.omnichat.base.CallFragment;
import com.ralvarix.omnichat.base.IncomingCallFragment;
import com.ralvarix.omnichat.data.QbWeiYuanData;
import com.ralvarix.omnichat.eventbusevent.CloseQBCallEvent;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.OverlayPermissionUtil;
import com.permissions.helper.ActivityTracker;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callback.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;
import com.quickblox.videochat.webrtc.view.RendererView;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class GeneralCallActivity extends BaseActivity implements QBRTCClientVideoTracksCallbacks {
    private IncomingCallFragment incomingFragment;
    private String opponentName;
    private int opponentId;
    private boolean permissionRequested = false;
    private static final String TAG = "GeneralCallActivity";
    /**
     * Request code used for the overlay-permission settings screen; onActivityResult matches it to
     * resume the bubble path.
     */
    int overlayPermissionRequestCode = 145;
    private boolean incomingCall = false;
    /**
     * -1 means no pending result, 1 means permission was granted after the settings screen, and 0
     * means it was still refused, which makes the next onResume fall back to the in-activity
     * fragment.
     */
    private int overlayPermissionState = -1;
    /**
     * Set only by onActivityResult for request code 130 while an incoming fragment exists;
     * onResume uses it with resumeCount to run the accept logic one resume later.
     */
    private boolean returningFromSettings = false;
    private int resumeCount = 0;
    /**
     * Holds a QBRTCTypes.QBConferenceType value, compared against the audio and video constants to
     * pick titles, layouts and analytics events.
     */
    private int callType;
    public RendererView videoRenderer;
    private Login opponentLogin;
    private Context context;

    /**
     * Assigned in startBubbleCall before initialize() runs, because the initialization callback
     * reads this field to reach the bound service.
     */
    private BubblesManager bubblesConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        //show on lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //turn screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //dismiss the keyguard
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Bundle extras = getIntent().getExtras();

        // Missing extras give defaults: false for the incoming flag and 0 for the call type.
        incomingCall = extras.getBoolean("isIncomingCall", false);
        callType = extras.getInt("qbConferenceCallType");
        opponentLogin= (Login) extras.getSerializable("loginOpponent");

        if (incomingCall) {
            if(callType==QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()) {
                setToolbarTitle(getString(R.string.incoming_call_audio_call));
            }else {
                setToolbarTitle(getString(R.string.incoming_call_video_call));
            }
            // The incoming fragment gets the session description from the extras; the opponent
            // name and id stay unset until acceptIncomingCall fills them in.
            QBRTCSessionDescription description = (QBRTCSessionDescription) extras.getSerializable("qbSessionDescription");
            incomingFragment = IncomingCallFragment.newInstance(callType, description);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            // add is used here, so showConversationFragment later uses replace to swap this
            // fragment out when an incoming call is accepted.
            fm.add(R.id.fragment_container, incomingFragment, "IncomingCallFragment");
            fm.commit();
        } else {
            if(callType==QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()) {
                setToolbarTitle(getString(R.string.outgoing_call_audio_call));
            }else {
                setToolbarTitle(getString(R.string.outgoing_call_video_call));
            }
            opponentName = extras.getString("qbCallOpponentName");
            opponentId = extras.getInt("qbCallOpponent");

            // The audio and video branches run the same checks: before Lollipop, or without
            // overlay permission, the call stays in this activity; otherwise it moves into a
            // bubble.
            if(callType==QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showConversationFragment();
                } else {
                    if (!OverlayPermissionUtil.canDrawOverlays(this)) {
                        showConversationFragment();
                    } else {
                        startBubbleCall(callType, opponentName, opponentId);
                    }
                }
            }else {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showConversationFragment();
                } else {
                    if (!OverlayPermissionUtil.canDrawOverlays(this)) {
                        showConversationFragment();
                    } else {
                        startBubbleCall(callType, opponentName, opponentId);
                    }
                }
            }
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts audio back in normal mode when the screen opens, before any call fragment or bubble
        // controller changes the routing.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        AnalyticsUtils.logScreenView("GeneralCallActivity");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a return from settings, onActivityResult runs before the first onResume, which
        // only raises resumeCount from 0 to 1; the accept step runs on the next resume, when both
        // conditions hold.
        if (returningFromSettings && resumeCount > 0) {
            returningFromSettings = false;
            resumeCount = 0;
            IncomingCallFragment fragment = incomingFragment;
            // acceptCall gets false when the overlay is now allowed and true when it still is not;
            // the fragment flag is set first so a later pass skips this block.
            if (!fragment.overlayPermissionGranted) {
                if (OverlayPermissionUtil.canDrawOverlays(fragment.getActivity())) {
                    fragment.overlayPermissionGranted = true;
                    fragment.acceptCall(false, this);
                } else {
                    fragment.acceptCall(true, this);
                }
            }
        } else if (overlayPermissionState == 0) {
            overlayPermissionState = -1;
            showConversationFragment();
        }
        if (returningFromSettings)
            resumeCount++;
        // Resets the counter if it climbs above 1, so it never carries over to a later return from
        // settings.
        if (resumeCount > 1) {
            resumeCount = 0;
        }

    }

    /**
     * Outgoing calls add the fragment with REASON_CALL_STATUS. Incoming calls replace the
     * IncomingCallFragment with REASON_NONE, and commitAllowingStateLoss lets that commit go
     * through even if it runs after the state was saved, for example from a dialog callback or
     * onResume.
     */
    final void showConversationFragment() {
        if (!incomingCall) {
            CallFragment conversationFragment = new CallFragment().newInstance(callType,
                    opponentName,
                    opponentId,
                    CallFragment.StartReason.REASON_CALL_STATUS,
                    opponentLogin,
                    this);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(R.id.fragment_container, conversationFragment, "ConversationFragment");
            fm.commit();
        } else {
            CallFragment conversationFragment = new CallFragment().newInstance(callType,
                    opponentName,
                    opponentId,
                    CallFragment.StartReason.REASON_NONE,
                    opponentLogin,
                    this);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.fragment_container, conversationFragment, "ConversationFragment");
            fm.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // permissionRequested lets each acceptIncomingCall start the bubble at most once;
        // acceptIncomingCall resets it to false.
        if (requestCode == overlayPermissionRequestCode) {
            if (!permissionRequested) {
                if (OverlayPermissionUtil.canDrawOverlays(this)) {
                    permissionRequested = true;
                    overlayPermissionState = 1;
                    startBubbleCall(callType, opponentName, opponentId);
                } else {
                    // Permission is still not granted
                    overlayPermissionState = 0;
                }
            }
        } else if (requestCode == 130 && incomingFragment != null) {
            returningFromSettings = true;
        }
    }

    /**
     * The event is logged only for the audio and video types; any other value logs nothing and
     * still goes on to build a bubble.
     */
    private void startBubbleCall(final int callType, final String opponentName, final int opponentId) {
        // Launch the UI overlay element.
        if (callType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue()) {
            AnalyticsUtils.logCustomEvent(getString(R.string.event_category_chat), getString(R.string.video_call_overlay));
        } else if (callType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()) {
            AnalyticsUtils.logCustomEvent(getString(R.string.event_category_chat), getString(R.string.voice_call_overlay));
        }

        // Builds the manager against the application context, so the bubble can outlive this
        // activity; the chain keeps only the manager field and discards the builder.
        bubblesConnection=new BubblesManager.Builder(MyApplication.getInstance())
            .setInitializationCallback(new OnInitializedCallback() {
                @Override
                public void onInitialized() {
                    final BubbleLayout bubbleView;
                    if (callType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue()) {
                        // The layout must have a BubbleLayout root, because the result is cast to
                        // one.
                        bubbleView = (BubbleLayout) LayoutInflater.from(GeneralCallActivity.this).inflate(R.layout.custom_conversation_video, null);
                    } else {
                        bubbleView = (BubbleLayout) LayoutInflater.from(GeneralCallActivity.this).inflate(R.layout.custom_conversation_audio, null);
                    }
                    bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
                        @Override
                        public void onBubbleRemoved(BubbleLayout bubble) {
                        }
                    });

                    bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
                        @Override
                        public void onBubbleClick(BubbleLayout bubble) {
                        }
                    });
                    bubbleView.setShouldStickToWall(true);
                    // A random UUID per bubble; the same id is handed to the controller so the
                    // service can match the controller to its view.
                    bubbleView.setUUID(UUID.randomUUID().toString());
                    int startReason;
                    if (incomingCall) {
                        startReason = CallFragment.StartReason.REASON_NONE;
                    } else {
                        startReason = CallFragment.StartReason.REASON_CALL_STATUS;
                    }

                    // If the service is not bound when the callback fires, no bubble is added, but
                    // finish() below still runs.
                    if (bubblesConnection.bound) {
                        bubblesConnection.bubblesService.login = opponentLogin;
                        bubblesConnection.bubblesService.startReason = startReason;
                        WindowManager.LayoutParams params = BubblesService.buildLayoutParamsForBubble();
                        CallBubbleController controller;
                        // Without a Login the controller is built from the opponent id; with one,
                        // it is built from the Login and no id is passed. videoRenderer is
                        // whatever setLocalRenderer last stored, and is null if it has not run.
                        if(opponentLogin==null){
                            controller = new CallBubbleController(callType, opponentName, opponentId, startReason, MyApplication.getInstance(), bubbleView.getUUID(), bubblesConnection.bubblesService, bubbleView, videoRenderer);
                        }else{
                            controller= new CallBubbleController(callType, opponentName, startReason, MyApplication.getInstance(), bubbleView.getUUID(), bubblesConnection.bubblesService,bubbleView,videoRenderer,opponentLogin);
                        }
                        bubbleView.setCallController(controller);
                        BubblesService service = bubblesConnection.bubblesService;
                        // The controller and the view are registered with the service before
                        // addViewToWindow, so the service tracks the bubble as soon as it is on
                        // screen.
                        service.bubbleControllers.add(controller);
                        bubbleView.setWindowManager(service.getWindowManager());
                        bubbleView.setViewParams(params);
                        bubbleView.setLayoutCoordinator(service.layoutCoordinator);
                        service.bubbles.add(bubbleView);
                        service.addViewToWindow(bubbleView);
                        // A Handler made here binds to this thread's looper, which is the main
                        // thread when the callback runs there; an existing handler is kept.
                        if(controller.handler==null) {
                            controller.handler = new Handler();
                        }
                        controller.sensorManager = (SensorManager) MyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
                        controller.proximitySensor = controller.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                        // An inner-class listener built on the controller instance, so it can
                        // reach that controller's state.
                        controller.sensorListener = controller.new SensorListener(MyApplication.getInstance());
                        View view = controller.bubbleLayout;
                        // Every view lookup goes through the controller's bubbleLayout, so these
                        // ids must exist in whichever layout was inflated, audio or video.
                        controller.controlsLayout = (RelativeLayout) view.findViewById(R.id.element_set_video_buttons);
                        controller.cameraButton = (IconTextView) view.findViewById(R.id.icon_text_view_camera);
                        controller.videoButton = (IconTextView) view.findViewById(R.id.icon_text_view_toggle_camera);
                        controller.audioRouteButton = (IconTextView) view.findViewById(R.id.icon_text_view_audio_output);
                        controller.micButton = (IconTextView) view.findViewById(R.id.icon_text_view_mic);
                        controller.hangupButton = (IconTextView) view.findViewById(R.id.icon_text_view_hangup);
                        controller.extraButton = (IconTextView) view.findViewById(R.id.icon_text_view_chat_head);

                        controller.avatarView = (RoundedImageView) view.findViewById(R.id.image_view_opponent);
                        controller.nameText = (TextView) view.findViewById(R.id.text_view_opponent_name);
                        controller.statusText = (TextView) view.findViewById(R.id.text_view_call_status);
                        controller.callTimer = (Chronometer) view.findViewById(R.id.chronometer);
                        controller.ringLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_progress);
                        controller.contentLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_opponent);
                        controller.selfView = (QBRTCSurfaceView) view.findViewById(R.id.video_view_self);
                        // Self preview is drawn as a media overlay above the opponent's surface;
                        // the opponent view stays below and gets a black background.
                        controller.selfView.setZOrderMediaOverlay(true);

                        controller.opponentView = (QBRTCSurfaceView) view.findViewById(R.id.video_view_opponent);
                        controller.opponentView.setZOrderMediaOverlay(false);
                        controller.opponentView.setBackgroundColor(ContextCompat.getColor(controller.context, android.R.color.black));

                        controller.cameraButton.setOnClickListener(controller.viewModeClickListener);
                        controller.videoButton.setOnClickListener(controller.cameraSwitchClickListener);
                        controller.audioRouteButton.setOnClickListener(controller.audioClickListener);
                        controller.micButton.setOnClickListener(controller.micClickListener);
                        controller.hangupButton.setOnClickListener(controller.hangupClickListener);

                        controller.extraButton.setOnClickListener(controller.moveClickListener);
                        controller.extraButton.setVisibility(View.VISIBLE);
                        // Video starts hidden. setControlsEnabled below decides what is visible.
                        controller.setVideoLayout(false);
                        controller.setVideoEnabled(false);
                        // A name that is empty or equal to the default placeholder is replaced by
                        // an asynchronous lookup by opponent id, which fills in the name through
                        // dataListener.
                        if (!TextUtils.isEmpty(controller.displayName) && !controller.displayName.equalsIgnoreCase(controller.context.getString(R.string.qb_dafault_opponent_name))) {
                            controller.nameText.setText(controller.displayName);
                        } else {
                            QbWeiYuanData.getQbWeiYuanByQbId(controller.context, String.valueOf(controller.qbUser.getId()), controller.dataListener);
                        }

                        // Controls follow the controller's connected flag, so a bubble made before
                        // the call connects starts with its controls in the disconnected state.
                        controller.setControlsEnabled(controller.connected);
                    }

                    // The activity finishes in every case once the callback runs, so the call
                    // continues only in the bubble.
                    finish();
            }
        })
        .manager;

        // Must run after bubblesConnection is assigned, since onInitialized reads that field.
        bubblesConnection.initialize();


    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_general_call;
    }

    @Override
    protected final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * A default title only; onCreate replaces it with setToolbarTitle for the actual direction and
     * type.
     */
    @Override
    protected final String getToolbarTitle() {
        return getString(R.string.incoming_call_audio_call);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home asks for the call to close through the event bus. The activity finishes here only
        // when overlays are allowed; otherwise it stays open.
        if (id == android.R.id.home) {
            final CloseQBCallEvent closeQBCallEvent = new CloseQBCallEvent();
            EventBus.getDefault().post(closeQBCallEvent);
            if (OverlayPermissionUtil.canDrawOverlays(this)) {
                finish();
            }
        }

        // Returns true for every item, so the menu event is always consumed here.
        return true;
    }

    /**
     * Called when an incoming call is accepted. It switches the activity into incoming mode and
     * either shows the in-activity fragment or routes through the overlay-permission flow toward a
     * bubble.
     */
    public final void acceptIncomingCall(int callType,
                                         String opponentName,
                                         int opponentId,
                                         boolean isVideoRendererAlreadyCreated) {
        incomingCall = true;
        this.callType = callType;
        this.opponentName = opponentName;
        this.opponentId = opponentId;

        // if video renderer was not already created then render video otherwise show the incoming call conversation fragment
        if (isVideoRendererAlreadyCreated) {
            showConversationFragment();
        } else {
            // Clears the guard so the next matching onActivityResult can start the bubble.
            permissionRequested = false;
            if (!OverlayPermissionUtil.canDrawOverlays(this)) {
                DialogUtils.showTextDialog(this,
                        getString(R.string.overlay_permission_title),
                        getString(R.string.overlay_permission_message),
                        getString(R.string.open_settings),
                        getString(R.string.not_now),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The settings screen returns with overlayPermissionRequestCode,
                                // which onActivityResult turns into a bubble call or into state 0.
                                OverlayPermissionUtil.requestOverlayPermission(GeneralCallActivity.this, overlayPermissionRequestCode);
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                showConversationFragment();
                            }
                        });
            } else {
                startBubbleCall(this.callType, this.opponentName, this.opponentId);
            }
        }
    }

    /**
     * Undoes the four window flags set in onCreate so the window no longer overrides the lock
     * screen.
     */
    public final void clearCallWindowFlags() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onDestroy() {
        clearCallWindowFlags();
        super.onDestroy();
    }

    /**
     * super is not called, so Back only posts the close event and does not finish the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        final CloseQBCallEvent closeQBCallEvent = new CloseQBCallEvent();
        EventBus.getDefault().post(closeQBCallEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to ActivityTracker as well as to the base handling, so
        // helpers registered there receive them.
        ActivityTracker.getInstance().dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void setLocalRenderer(RendererView videoRenderer) {
        this.videoRenderer = videoRenderer;
        if (callType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue() && !incomingCall) {

            if (!OverlayPermissionUtil.canDrawOverlays(this)) {
                showConversationFragment();
            } else {
                startBubbleCall(this.callType, this.opponentName, this.opponentId);
            }
        }

    }

    /**
     * The remote renderer is ignored.
     */
    @Override
    public final void setRemoteRenderer(RendererView videoRenderer) {

    }
}
