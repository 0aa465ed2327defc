/*
 * Runs the screen, audio and lifecycle of one QuickBlox call shown in a floating bubble. Call
 * events come in through MyService callbacks (call state, session connection, video tracks),
 * EventBus events, the proximity sensor and the public click listeners. Each of these updates the
 * public view fields, mostly by posting to the main looper. Audio routing is held in one
 * AppRTCAudioManager in audioRouter, which onCallAccepted, onConnectedToUser, the audio button and
 * CallAudioRouteMonitor close and rebuild. Views, bubblesService, sensorManager and handler are
 * assigned by other code and are used without null checks in many places. SensorListener starts
 * the sensor and bluetooth monitoring, and release() removes every registration made here.
 */
package com.ralvarix.omnichat.bubbles;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QbWeiYuan;
import com.ralvarix.omnichat.data.QbWeiYuanData;
import com.ralvarix.omnichat.eventbusevent.CloseQBCallEvent;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.MessageFromServiceEvent;
import com.ralvarix.omnichat.hardware.camera.CameraSupportChecker;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AudioRouteMonitor;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCCameraVideoCapturer;
import com.quickblox.videochat.webrtc.LocalMediaManager;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

public class CallBubbleController implements SensorEventListener, MyService.CallStateListener,
        com.quickblox.videochat.webrtc.callback.QBRTCClientVideoTracksCallbacks, com.quickblox.videochat.webrtc.callback.QBRTCSessionConnectionCallbacks {

    final static String TAG = "c";
    public Chronometer callTimer;
    public RelativeLayout controlsLayout, ringLayout;
    public TextView statusText, nameText;
    public QBRTCSurfaceView selfView, opponentView;
    public RoundedImageView avatarView;
    public IconTextView cameraButton, videoButton;
    public IconTextView micButton, hangupButton, audioRouteButton, extraButton;
    public String displayName;
    public Context context;
    public RelativeLayout contentLayout;
    public BubbleLayout bubbleLayout;
    public QBUser qbUser;
    public SensorManager sensorManager;
    public Sensor proximitySensor;
    public AudioRouteMonitor headsetMonitor;
    /**
     * Set to true while the proximity sensor has blanked the screen, and back to false by
     * restoreScreen.
     */
    public boolean screenDimmed = false;
    /**
     * Copies the caller's name and both avatar URLs from a loaded QbWeiYuan into a new Login and
     * shows it through showCaller on the main looper. A failed load changes nothing.
     */
    public QbWeiYuanData.QbWeiYuanDataListener dataListener = new QbWeiYuanData.QbWeiYuanDataListener() {
        @Override
        public void OnGetQbWeiYuanSuccess(final QbWeiYuan qbWeiYuan) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Login caller = new Login();
                    caller.nickname = qbWeiYuan.getUsername();
                    caller.headsmall = qbWeiYuan.getThumbnailSmall();
                    caller.headlarge = qbWeiYuan.getThumbnailLarge();
                    showCaller(caller);
                }
            });
        }

        @Override
        public void OnGetQbWeiYuanFailed(String error) {
        }
    };
    /**
     * cameraSwitchClickListener uses it to restore video after a switch. It is not assigned in
     * this class, so it must be set before the camera switch button is used.
     */
    public Handler handler;
    public Login login;
    public SensorListener sensorListener;

    /**
     * Static, so it holds the call type of the most recently constructed controller and is shared
     * with CallAudioRouteMonitor. When true, speaker becomes the default route and proximity
     * dimming is skipped.
     */
    public static boolean isVideoCall = false;
    public boolean active = true;
    /**
     * Local microphone state toggled by micClickListener. It starts enabled.
     */
    boolean micEnabled = true;
    public boolean connected = false;
    /**
     * Kept current by the wired headset listener of each router. It decides whether moving off the
     * speaker goes to WIRED_HEADSET or to EARPIECE.
     */
    boolean headsetPlugged = false;
    /**
     * Written by CallAudioRouteMonitor. While true, no router is created here, the audio button
     * does nothing and proximity events are ignored.
     */
    boolean bluetoothConnected = false;
    /**
     * restoreWindowFlags and the proximity handling act only while this is true. This class only
     * ever clears it, in release().
     */
    boolean bubbleShown = false;
    boolean answered = false;

    String roomId;
    /**
     * The toggle listener switches only between MINIMIZED and EXPANDED. FULLSCREEN is just the
     * starting value.
     */
    int viewMode = ViewMode.FULLSCREEN;
    BubblesService bubblesService;

    /**
     * At most one router exists: every path that creates one first closes and nulls the previous
     * one.
     */
    AppRTCAudioManager audioRouter;

    /**
     * The tracks last given to the views. release() detaches their renderers before the views are
     * released.
     */
    com.quickblox.videochat.webrtc.view.RendererView selfTrack, opponentTrack;
    /**
     * Stored zero-based: the constructors subtract 1, so a passed index of 1 becomes 0.
     */
    int sessionIndex;

    /**
     * Set by the hang-up button before hangUp(), so a later onCallHungUp knows the local user
     * ended the call and shows no hung-up message.
     */
    private boolean hungUp = false;
    /**
     * Becomes true once the self view has a track, so setRemoteRenderer takes the local renderer
     * from the media manager at most once.
     */
    private boolean selfRendered = false;
    /**
     * Set to true in onConnectedToUser and never cleared here.
     * CallAudioRouteMonitor.onBluetoothDisconnected rebuilds the router only when it is set.
     */
    boolean sessionReady = false;

    /**
     * Makes the remote hung-up message appear at most once, even if onCallHungUp arrives more than
     * once.
     */
    boolean remoteHungUp = false;


    /**
     * Used when only the opponent's QuickBlox user id is known. Unlike the Login-based
     * constructor, it also registers with MyService through registerListeners().
     */
    public CallBubbleController(int conferenceType, String displayName, int qbUserId, int sessionIndex, Context context, final String roomId, final BubblesService bubblesService, final BubbleLayout bubbleLayout, com.quickblox.videochat.webrtc.view.RendererView selfTrack) {
        this.selfTrack = selfTrack;
        this.roomId = roomId;
            this.bubbleLayout = bubbleLayout;
            this.bubblesService = bubblesService;
            // Any conference type other than the video value is treated as a voice call.
            isVideoCall = (conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue());
            this.context = context;
            //register "this" for event bus
            EventBusUtils.registerSafely(this);
            this.displayName = displayName;
            this.qbUser = new QBUser(qbUserId);
            this.sessionIndex = sessionIndex-1;
            registerListeners();
    }
    /**
     * Takes the caller as a Login. qbUser stays null and no MyService callbacks are registered
     * here, so registerListeners() must be called separately for call events to reach this
     * controller.
     */
    public CallBubbleController(int conferenceType, String displayName, int sessionIndex, Context context, final String roomId, final BubblesService bubblesService, final BubbleLayout bubbleLayout, com.quickblox.videochat.webrtc.view.RendererView selfTrack, Login login) {
        this.selfTrack = selfTrack;
        this.roomId = roomId;
        this.bubbleLayout = bubbleLayout;
        this.bubblesService = bubblesService;
        isVideoCall = (conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue());
        this.context = context;
        //register "this" for event bus
        EventBusUtils.registerSafely(this);
        this.login = login;
        this.displayName = displayName;
        this.sessionIndex = sessionIndex-1;
    }


    /**
     * Adds this controller to MyService's state and session callback lists and makes it the single
     * call state listener. release() removes all three.
     */
    public final void registerListeners() {
        MyService.addStateCallback(this);
        MyService.setCallStateListener(this);
        MyService.addSessionCallback(this);
    }


    @Subscribe
    public void onEvent(final MessageFromServiceEvent event) {
        if (event.getCommand() == MessageFromServiceEvent.Command.DISABLE_CALL_ACTION_BUTTONS) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setControlsEnabled(false);
                }
            });
        }
    }

    /**
     * Runs hangUp() on the posting thread, so the buttons are touched directly from that thread.
     */
    @Subscribe
    public void onEvent(CloseQBCallEvent event) {
        hangUp();
    }

    /**
     * Takes a string resource id and sets it on the main looper, so call callbacks arriving on
     * other threads can use it.
     */
    private void setStatusText(final int status) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(status);
            }
        });
    }

    /**
     * The order matters. MyService callbacks are removed first, so no call event reaches views
     * being torn down. Renderers are detached before the views are released. restoreWindowFlags
     * runs while bubbleShown is still true, so the flags are actually reset. sensorManager and
     * headsetMonitor are dereferenced, so SensorListener must have run.
     */
    public final void release() {
        MyService.removeStateCallback(this);
        MyService.clearCallStateListener();
        MyService.removeSessionCallback(this);
        if (selfTrack != null)
            selfTrack.removeRenderer(selfTrack.getRenderer());
        if (opponentTrack != null)
            opponentTrack.removeRenderer(opponentTrack.getRenderer());
        if (selfView != null)
            selfView.release();
        if (opponentView != null)
            opponentView.release();
        // hangUp() still posts HANGUP_CURRENT_CALL, so releasing a controller also ends its call.
        hangUp();
        restoreWindowFlags();
        bubbleShown = false;
        EventBusUtils.unregisterSafely(this);
        ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        sensorManager.unregisterListener(this);
        headsetMonitor.unregister();
        // Guarded because no router exists before the call is accepted or while bluetooth is
        // connected.
        if (audioRouter != null) {
            audioRouter.close();
            audioRouter = null;
        }
    }

    /**
     * Hides the controls, status, timer and self view for a minimized bubble, leaving the avatar
     * and name. selfView must exist.
     */
    public final void hideControls() {
        controlsLayout.setVisibility(View.GONE);
        ringLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        callTimer.setVisibility(View.GONE);
        selfView.setVisibility(View.GONE);
    }

    /**
     * Disables the controls, asks the service through EventBus to end the current call, puts the
     * audio mode back to normal and stops the ringing tone if it is playing. Views, callbacks and
     * the router are left for release().
     */
    public final void hangUp() {
        setControlsEnabled(false);
        hangupButton.setEnabled(false);
        MessageForServiceEvent event = new MessageForServiceEvent(MessageForServiceEvent.Command.HANGUP_CURRENT_CALL);
        EventBus.getDefault().post(event);
        hangupButton.setEnabled(false);
        hangupButton.setActivated(false);
        ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        if (bubblesService.callTonePlayer.isPlaying)
            bubblesService.callTonePlayer.stop();
    }

    /**
     * Works through the current session's media manager. With no session or manager, nothing
     * changes, not even the views. When disabled, the self view and video button become INVISIBLE
     * and keep their space in the layout.
     */
    public void setVideoEnabled(boolean enabled) {
        QBRTCSession session = MyService.getCurrentSession();
        if (session != null && session.getMediaStreamManager() != null) {
            session.getMediaStreamManager().setLocalVideoEnabled(enabled);
            if (selfView != null) {
                selfView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }
            if (videoButton != null) {
                videoButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Changes only the icon. The microphone itself is switched in micClickListener.
     */
    private void setMicState(boolean enabled) {
        if (enabled) {
            micButton.setText(R.string.iconify_mic_enabled);
        } else {
            micButton.setText(R.string.iconify_mic_disabled);
        }
    }

    /**
     * Lets camera switch callbacks, which may arrive off the main thread, apply setVideoEnabled on
     * the main looper.
     */
    final void postVideoEnabled(final boolean enabled) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setVideoEnabled(enabled);
            }
        });
    }

    /**
     * Sets scaling and mirroring on the renderer view. requestLayout() makes the new scaling apply
     * on the next layout pass.
     */
    private static void updateVideoView(SurfaceViewRenderer videoView, boolean mirror, RendererCommon.ScalingType scalingType) {
        new StringBuilder("updateVideoView mirror:").append(mirror).append(", scalingType = ").append(scalingType);
        videoView.setScalingType(scalingType);
        videoView.setMirror(mirror);
        videoView.requestLayout();
    }

    /**
     * Records the track in opponentTrack or selfTrack before attaching a new VideoRenderer for the
     * view. MyService.getCurrentSession() must be non-null when opponent is false.
     */
    private void renderTrack(QBRTCSurfaceView videoView, com.quickblox.videochat.webrtc.view.RendererView track, boolean opponent) {
        if (opponent) {
            this.opponentTrack = track;
        } else {
            this.selfTrack = track;
        }
        track.removeRenderer(track.getRenderer());
        track.addRenderer(new VideoRenderer(videoView));
        // Mirroring and SCALE_ASPECT_FILL are applied only to the self view. If no media manager
        // exists, the renderer stays attached without them.
        if (!opponent) {
            LocalMediaManager mediaManager = MyService.getCurrentSession().getMediaStreamManager();
            if (mediaManager == null) {
                return;
            }
            int cameraId = mediaManager.cameraIndex;
            // The self view is mirrored only when the capturer's camera index is a front camera.
            boolean mirror = CameraSupportChecker.isFrontCamera(cameraId, MyApplication.getInstance());
            updateVideoView(videoView, mirror, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
        new StringBuilder().append(opponent ? "remote" : "local").append(" Track is rendering");
    }

    /**
     * Changes only the icon. The camera itself is switched in cameraSwitchClickListener.
     */
    private void setCameraButtonState(boolean enabled) {
        if (enabled) {
            cameraButton.setText(R.string.iconify_camera_enabled);
        } else {
            cameraButton.setText(R.string.iconify_camera_disabled);
        }
    }

    /**
     * When enabled, shows and enables the camera, mic, audio route and video buttons; otherwise
     * disables them and makes them INVISIBLE. The mic and camera icons are set from the argument,
     * not from micEnabled. Only the enabled case hides ringLayout and, for a video call, turns on
     * local video.
     */
    public final void setControlsEnabled(boolean enabled) {
        cameraButton.setEnabled(enabled);
        micButton.setEnabled(enabled);
        if (enabled)
            cameraButton.setVisibility(View.VISIBLE);
        else
            cameraButton.setVisibility(View.INVISIBLE);
        if (enabled)
            micButton.setVisibility(View.VISIBLE);
        else
            micButton.setVisibility(View.INVISIBLE);
        audioRouteButton.setEnabled(enabled);
        if (enabled)
            audioRouteButton.setVisibility(View.VISIBLE);
        else
            audioRouteButton.setVisibility(View.INVISIBLE);
        setCameraButtonState(enabled);
        setMicState(enabled);
        if (videoButton != null) {
            videoButton.setEnabled(enabled);
            videoButton.setActivated(enabled);
        }
        if (enabled)
            videoButton.setVisibility(View.VISIBLE);
        else
            videoButton.setVisibility(View.INVISIBLE);
        if (enabled) {
            ringLayout.setVisibility(View.GONE);
            // FULLSCREEN and EXPANDED both turn video on here. Only MINIMIZED keeps it off.
            if (viewMode != ViewMode.MINIMIZED && isVideoCall) {
                    setVideoEnabled(true);
            }

        }
    }

    /**
     * Switches between the avatar and the two video views, and enables the video and camera
     * buttons only in the video layout. opponentView, selfView and avatarView must all exist.
     */
    public final void setVideoLayout(boolean videoEnabled) {
        if (videoEnabled) {
            avatarView.setVisibility(View.GONE);
            opponentView.setVisibility(View.VISIBLE);
            selfView.setVisibility(View.VISIBLE);
            videoButton.setEnabled(true);
            videoButton.setActivated(true);
            videoButton.setVisibility(View.VISIBLE);
            cameraButton.setEnabled(true);
            cameraButton.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            opponentView.setVisibility(View.GONE);
            selfView.setVisibility(View.GONE);
            videoButton.setEnabled(false);
            videoButton.setActivated(false);
            videoButton.setVisibility(View.INVISIBLE);
            cameraButton.setEnabled(false);
            cameraButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing for a null login. The avatar uses headlarge, falling back to headsmall when
     * headlarge is empty, and the chosen URL is also stored as the view's tag.
     */
    public final void showCaller(final Login login) {

        if (login != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    nameText.setText(AppUtils.getDisplayName(login));
                    // displayName is replaced too, so later hung-up messages use the resolved
                    // name.
                    displayName = AppUtils.getDisplayName(login);
                    ImageUtils.loadImageWithPlaceholder(MyApplication.getInstance(),
                            TextUtils.isEmpty(login.headlarge) ? login.headsmall : login.headlarge, avatarView,
                            R.drawable.contact_default_header);
                    avatarView.setTag(TextUtils.isEmpty(login.headlarge) ? login.headsmall : login.headlarge);
                    // Scales the avatar from 0 to full size around its centre, overshooting with
                    // tension 2. With a 400 ms start offset and 600 ms duration, it ends 1000 ms
                    // after starting.
                    Animation popAnimation =
                            new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                    popAnimation.setInterpolator(new OvershootInterpolator(2f));
                    popAnimation.setStartOffset(400);
                    popAnimation.setDuration(600);
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.startAnimation(popAnimation);
                }
            });
        }
    }

    /**
     * Undoes the proximity dimming: brightness back to 1.0, the frame view hidden and the window
     * laid out again. The flags are the same set the dim path uses. A failing updateViewLayout is
     * ignored.
     */
    public final void restoreScreen(BubbleLayout bubbleLayout) {
        screenDimmed = false;
        bubbleLayout.getWindowManagerLayoutParams().flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        bubbleLayout.getWindowManagerLayoutParams().screenBrightness = 1.0f;
        bubbleLayout.findViewById(R.id.frame).setVisibility(View.GONE);
        try {
            bubbleLayout.getWindowManager().updateViewLayout(bubbleLayout, bubbleLayout.getWindowManagerLayoutParams());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public View.OnClickListener hangupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Set before hangUp(), so the onCallHungUp that follows treats the end as local.
            hungUp = true;
            hangUp();
        }
    };

    public View.OnClickListener moveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Moves the bubble to the fixed position 40, 40.
            bubbleLayout.moveTo(40, 40);
        }
    };
    public View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips micEnabled. For example, true becomes false, and the session's local audio is
            // then turned off.
            if (micEnabled)
                micEnabled = false;
            else
                micEnabled = true;
            // getCurrentSession() is called twice. The media manager from getMediaStreamManager() is dereferenced
            // without a check.
            if (MyService.getCurrentSession() != null) {
                MyService.getCurrentSession().getMediaStreamManager().setLocalAudioEnabled(micEnabled);
            }
            // The icon follows micEnabled even when no session exists to apply it.
            setMicState(micEnabled);
        }
    };

    /**
     * Cycles the route: speaker goes to the wired headset if one is plugged, otherwise to the
     * earpiece; earpiece and wired headset both go back to speaker. While bluetooth is connected
     * the button does nothing, and any other selected device is left unchanged.
     */
    public View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bluetoothConnected) {
                return;
            }
            if (audioRouter != null) {
                if (audioRouter.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                    if (headsetPlugged) {
                        audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    } else {
                        audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                } else if (audioRouter.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                    // Earpiece selected
                    audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else if (audioRouter.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                    // Wired Headset selected
                    audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                }
            } else {
                // With no router yet, for example before the call is accepted, a click builds one
                // with the same setup as onCallAccepted instead of switching routes.
                if (audioRouter != null) {
                    audioRouter.close();
                    audioRouter = null;
                }
                if (!bluetoothConnected) {
                    audioRouter = AppRTCAudioManager.create(context, new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice selectedAudioDevice) {
                            new StringBuilder("onAudioChangedState: ").append(selectedAudioDevice);
                            if (context == null) {
                                return;
                            }
                            if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_loudspeaker));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_earpiece));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_headset));
                                    }
                                });
                            }
                        }
                    });
                    // Video calls set SPEAKER_PHONE and voice calls set EARPIECE. All three
                    // assignments are made before audioRouter.init() is called.
                    audioRouter.setManageHeadsetByDefault(true);
                    if (isVideoCall) {
                        audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    // Keeps headsetPlugged current, so the next speaker toggle knows whether
                    // WIRED_HEADSET is available.
                    audioRouter.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean plugged) {
                            try {
                                if (plugged) {
                                    context.getString(R.string.headset_plugged);
                                } else {
                                    context.getString(R.string.headset_unplugged);
                                }
                                if (headsetPlugged != plugged)
                                    headsetPlugged = plugged;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // init() comes after every setter and listener, so the router starts with the
                    // chosen default device.
                    audioRouter.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            audioRouteButton.setText(context.getString(R.string.iconify_bluetooth));
                        }
                    });

                }
            }
        }
    };

    /**
     * Switches camera through the media manager's capturer. It does nothing without a session or
     * media manager. mediaManager.videoCapturer must be a QBRTCCameraVideoCapturer, or the cast throws.
     */
    public View.OnClickListener cameraSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QBRTCSession currentSession = MyService.getCurrentSession();
            if (currentSession == null) {
                return;
            }
            final LocalMediaManager mediaManager = currentSession.getMediaStreamManager();
            if (mediaManager == null) {
                return;
            }
            ((QBRTCCameraVideoCapturer) (mediaManager.videoCapturer))
                    .switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                        @Override
                        public void onCameraSwitchDone(boolean cameraFront) {
                            // Any switch touches the view. Video is hidden, the self view gets
                            // the new mirror setting with SCALE_ASPECT_BALANCED on the main
                            // looper, and video returns 1000 ms later.
                            {
                                postVideoEnabled(false);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int cameraId = mediaManager.cameraIndex;
                                        com.quickblox.videochat.webrtc.view.RendererConfig.Builder params = new com.quickblox.videochat.webrtc.view.RendererConfig.Builder();
                                        params.mirror = CameraSupportChecker.isFrontCamera(cameraId, MyApplication.getInstance());
                                        updateVideoView(selfView, params.mirror, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                                    }
                                });

                                // handler must be non-null here. postVideoEnabled still moves to
                                // the main looper, whatever looper handler runs on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        postVideoEnabled(true);
                                    }
                                }, 1000);
                            }
                        }

                        @Override
                        public void onCameraSwitchError(String s) {
                        }
                    });
        }
    };

    // Call bubble View In call mode change
    public View.OnClickListener viewModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // FULLSCREEN counts as not minimized, so the first click goes to MINIMIZED and turns
            // local video off. The next click goes to EXPANDED and turns it back on.
            if (viewMode == ViewMode.MINIMIZED) {
                viewMode = ViewMode.EXPANDED;
                setVideoEnabled(true);
                setCameraButtonState(true);
            } else {
                viewMode = ViewMode.MINIMIZED;
                setVideoEnabled(false);
                setCameraButtonState(false);
            }
        }
    };

    /**
     * Starts the proximity events and the bluetooth headset monitor of this call, which release()
     * stops again. sensorManager and proximitySensor must be set first.
     */
    public final class SensorListener {
        public SensorListener(Context context) {
            sensorManager.registerListener(CallBubbleController.this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            // The monitor is a CallAudioRouteMonitor bound to this controller, so bluetooth events
            // write this controller's audio fields.
            headsetMonitor = new CallAudioRouteMonitor(CallBubbleController.this, context);
            headsetMonitor.register();
        }
    }

    /**
     * Plain int constants held in viewMode.
     */
    static final class ViewMode {
        public static final int FULLSCREEN = 1;
        public static final int MINIMIZED = 2;
        public static final int EXPANDED = 3;

        private static final int[] VALUES = new int[]{
                FULLSCREEN, MINIMIZED, EXPANDED
        };
    }


    /**
     * Stores the track as selfTrack. selfRendered becomes true only if selfView already
     * exists.
     */
    @Override
    public void setLocalRenderer(com.quickblox.videochat.webrtc.view.RendererView track) {
        // Nothing is drawn here. The self view is rendered from this track in setRemoteRenderer.
        this.selfRendered = false;
        this.selfTrack = track;
        if (selfView != null) {
            this.selfRendered = true;
        }
    }

    /**
     * Stores the track as opponentTrack. It renders the self view first, from selfTrack if set,
     * otherwise once from the media manager's localRenderer field. The opponent view is rendered after that.
     */
    @Override
    public void setRemoteRenderer(com.quickblox.videochat.webrtc.view.RendererView track) {
        // selfView must exist whenever selfTrack is set, since renderTrack and setVisibility use
        // it.
        this.opponentTrack = track;
        if (selfTrack != null) {
            selfRendered = true;
            renderTrack(selfView, selfTrack, false);
            selfView.setVisibility(View.VISIBLE);
        } else if (!selfRendered) {
            // Reached only when selfTrack is null and the self view has not been rendered.
            // getCurrentSession() and its media manager must be non-null here.
            if (MyService.getCurrentSession().getMediaStreamManager().localRenderer != null) {
                selfRendered = true;
                selfTrack = MyService.getCurrentSession().getMediaStreamManager().localRenderer;
                renderTrack(selfView, selfTrack, false);
                selfView.setVisibility(View.VISIBLE);
            }
        }
        // The opponent is drawn only when opponentView exists. Otherwise the track is only stored.
        if (opponentView != null) {
            renderTrack(opponentView, opponentTrack, true);
            opponentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the status text only. The controls stay as they are.
     */
    @Override
    public void onConnecting(QBRTCSession session) {
        setStatusText(R.string.qb_connecting);
    }

    /**
     * Shows the failure as status text and a long toast, and stops the ringing tone. The window
     * flags and the bubble are left as they are.
     */
    @Override
    public void onConnectFailed(QBRTCSession session) {
        setStatusText(R.string.qb_failed);
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                Toast.makeText(context, context.getString(R.string.qb_failed), Toast.LENGTH_LONG).show();
            }
        });
        // This tone check runs on the callback thread, not on the main looper.
        if (bubblesService.callTonePlayer.isPlaying)
            bubblesService.callTonePlayer.stop();
    }

    /**
     * Shows the no-answer status and toast, then stops the tone and restores the window flags on
     * the main looper.
     */
    @Override
    public void onUserNotAnswer() {
        setStatusText(R.string.qb_no_answer);
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getInstance() == null) {
                    return;
                }
                Toast.makeText(MyApplication.getInstance(), context.getString(R.string.qb_no_answer), Toast.LENGTH_LONG).show();
            }
        });
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bubblesService.callTonePlayer.isPlaying)
                    bubblesService.callTonePlayer.stop();
                restoreWindowFlags();
            }
        });
    }

    /**
     * Takes the same steps as onUserNotAnswer, with the rejected text.
     */
    @Override
    public void onCallRejected() {
        setStatusText(R.string.qb_rejected);
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getInstance() == null) {
                    return;
                }
                Toast.makeText(MyApplication.getInstance(), context.getString(R.string.qb_rejected), Toast.LENGTH_LONG).show();
            }
        });
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bubblesService.callTonePlayer.isPlaying)
                    bubblesService.callTonePlayer.stop();
                restoreWindowFlags();
            }
        });
    }

    /**
     * On the main looper, replaces any router with a new one unless bluetooth is connected. It
     * then marks the call answered, starts the timer from zero, enables the controls and picks the
     * video or avatar layout.
     */
    @Override
    public void onCallAccepted() {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any earlier router is released with close() and dropped before a new one is built,
                // so two routers never run at once.
                if (audioRouter != null) {
                    audioRouter.close();
                    audioRouter = null;
                }
                if (!bluetoothConnected) {
                    audioRouter = AppRTCAudioManager.create(context, new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice selectedAudioDevice) {
                            new StringBuilder("onAudioChangedState: ").append(selectedAudioDevice);
                            if (context == null) {
                                return;
                            }
                            if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_loudspeaker));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_earpiece));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_headset));
                                    }
                                });
                            }
                        }
                    });
                    audioRouter.setManageHeadsetByDefault(true);
                    if (isVideoCall) {
                        audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    audioRouter.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean plugged) {
                            try {
                                if (plugged) {
                                    context.getString(R.string.headset_plugged);
                                } else {
                                    context.getString(R.string.headset_unplugged);
                                }
                                if (headsetPlugged != plugged)
                                    headsetPlugged = plugged;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    audioRouter.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            audioRouteButton.setText(context.getString(R.string.iconify_bluetooth));
                        }
                    });
                }
                answered = true;
                callTimer.setVisibility(View.VISIBLE);
                // With the base set to the current elapsedRealtime, the timer counts from 00:00 at
                // acceptance.
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.start();
                statusText.setVisibility(View.GONE);
                statusText.setText(R.string.qb_call_answered);
                setControlsEnabled(true);
                setVideoLayout(isVideoCall);
                // A minimized bubble keeps its controls hidden. Otherwise the controls are
                // animated in only when they were GONE, so a second accept or connect does not
                // replay the animation.
                if (bubbleLayout.minimized) {
                    hideControls();
                } else if (controlsLayout.getVisibility() == View.GONE) {
                    // The controls slide up from 500 px below their place and the timer slides
                    // down from 200 px above, each over 300 ms.
                    TranslateAnimation controlsAnimation = new TranslateAnimation(0, 0, 500, 0);
                    controlsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    controlsAnimation.setDuration(300);
                    TranslateAnimation timerAnimation = new TranslateAnimation(0, 0, -200, 0);
                    timerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    timerAnimation.setDuration(300);
                    controlsLayout.setVisibility(View.VISIBLE);
                    controlsLayout.startAnimation(controlsAnimation);
                    callTimer.setVisibility(View.VISIBLE);
                    callTimer.startAnimation(timerAnimation);
                }
            }
        });
    }

    /**
     * Runs on the main looper. The hung-up message naming the opponent appears only when the local
     * user did not hang up and it has not been shown yet. Window flags, tone and bubbles are
     * cleared either way.
     */
    @Override
    public void onCallHungUp() {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!hungUp && !remoteHungUp) {
                    remoteHungUp = true;
                    new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // qb_hung_up is used as a format string, with displayName as its
                            // argument.
                            statusText.setText(String.format(context.getString(R.string.qb_hung_up), displayName));
                            if (MyApplication.getInstance() == null) {
                                return;
                            }
                            Toast.makeText(MyApplication.getInstance(), String.format(context.getString(R.string.qb_hung_up), displayName), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                restoreWindowFlags();
                if (bubblesService.callTonePlayer.isPlaying)
                    bubblesService.callTonePlayer.stop();
                // The call is over, however it ended: its bubble leaves the screen.
                bubblesService.removeAllBubbles();
            }
        });
    }

    /**
     * Applies only while the bubble is shown, with fixed flags (keep screen on, not fullscreen). A failing
     * updateViewLayout is logged and ignored.
     */
    public final void restoreWindowFlags() {
        try {
            if (bubbleShown) {
                bubbleLayout.getWindowManagerLayoutParams().flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                bubbleLayout.getWindowManager()
                        .updateViewLayout(bubbleLayout, bubbleLayout.getWindowManagerLayoutParams());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Acts only for voice calls, with the bubble shown, not minimized and no bluetooth connected.
     * A proximity reading within 0.01 of zero counts as near and blanks the screen; any other
     * reading restores it.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isVideoCall)
            return;
        if (!bubbleLayout.minimized && bubbleShown) {
            if (!bluetoothConnected) {
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // Example: a reading of 0.0 dims the screen; 0.02 or 5.0 restores it.
                    if ((event.values[0] >= -0.01 && event.values[0] <= 0.01)) {
                        // screen dim
                        screenDimmed = true;
                        bubbleLayout.getWindowManagerLayoutParams().flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
                        // Brightness 0.0 and the visible frame view dim the bubble. restoreScreen
                        // reverses both.
                        bubbleLayout.getWindowManagerLayoutParams().screenBrightness = 0.0f;
                        bubbleLayout.findViewById(R.id.frame).setVisibility(View.VISIBLE);
                        try {
                            bubbleLayout.getWindowManager().updateViewLayout(bubbleLayout, bubbleLayout.getWindowManagerLayoutParams());
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        // When a router exists, speaker output is moved to the wired headset if
                        // one is plugged, otherwise to the earpiece.
                        if (audioRouter != null && audioRouter.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                            if (headsetPlugged) {
                                audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            } else {
                                audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            }
                        }
                    } else {
                        // screen normal
                        restoreScreen(bubbleLayout);
                        // Earpiece or wired headset is set again unchanged. Speaker is not brought
                        // back, so a route moved off the speaker while dimmed stays off it.
                        if (audioRouter != null) {
                            if (audioRouter.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            } else if (audioRouter.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                audioRouter.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On the main looper, shows the closed status, disables the controls, shows the avatar layout,
     * puts audio back to normal mode, stops the timer and tone, and shows a toast. Window flags
     * and views are not released here.
     */
    @Override
    public void onConnectionClosedForUser(final BaseSession session) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(R.string.qb_closed);
                setControlsEnabled(false);
                setVideoLayout(false);
                ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
                callTimer.stop();
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, context.getString(R.string.qb_closed), Toast.LENGTH_LONG).show();
                    }
                });
                if (bubblesService.callTonePlayer.isPlaying)
                    bubblesService.callTonePlayer.stop();
            }
        });
    }

    /**
     * Session disconnected: like the close path, but window flags are also restored and selfView
     * is released. selfView must exist here.
     */
    @Override
    public void onDisconnectedFromUser(final BaseSession session) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(R.string.qb_disconnected);
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, context.getString(R.string.qb_disconnected), Toast.LENGTH_LONG).show();
                    }
                });
                setControlsEnabled(false);
                setVideoLayout(false);
                restoreWindowFlags();
                ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
                selfView.release();
                if (bubblesService.callTonePlayer.isPlaying)
                    bubblesService.callTonePlayer.stop();
            }
        });
    }

    /**
     * Final setup once the media connection is up, run on the main looper. It sets sessionReady,
     * rebuilds the router, enables the controls and starts the timer.
     */
    @Override
    public void onConnectedToUser(final BaseSession session) {
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // opponentView must exist when this runs.
                opponentView.setBackground(null);
                // Set before the router is built. From here on, CallAudioRouteMonitor may rebuild
                // the router after a bluetooth disconnect.
                sessionReady = true;
                if (audioRouter != null) {
                    audioRouter.close();
                    audioRouter = null;
                }
                if (!bluetoothConnected) {
                    audioRouter = AppRTCAudioManager.create(context, new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice selectedAudioDevice) {
                            new StringBuilder("onAudioChangedState: ").append(selectedAudioDevice);
                            if (context == null) {
                                return;
                            }
                            if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_loudspeaker));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_earpiece));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioRouteButton.setText(context.getString(R.string.iconify_headset));
                                    }
                                });
                            }
                        }
                    });
                    audioRouter.setManageHeadsetByDefault(true);
                    if (isVideoCall) {
                        audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    audioRouter.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean plugged) {
                            try {
                                if (plugged) {
                                    context.getString(R.string.headset_plugged);
                                } else {
                                    context.getString(R.string.headset_unplugged);
                                }
                                if (headsetPlugged != plugged)
                                    headsetPlugged = plugged;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    audioRouter.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            audioRouteButton.setText(context.getString(R.string.iconify_bluetooth));
                        }
                    });
                }
                answered = true;
                statusText.setText(R.string.qb_connected);
                connected = true;
                setControlsEnabled(true);
                setVideoLayout(isVideoCall);

                if (bubbleLayout.minimized) {
                    hideControls();
                } else if (controlsLayout.getVisibility() == View.GONE) {
                    TranslateAnimation controlsAnimation = new TranslateAnimation(0, 0, 500, 0);
                    controlsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    controlsAnimation.setDuration(300);
                    TranslateAnimation timerAnimation = new TranslateAnimation(0, 0, -200, 0);
                    timerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    timerAnimation.setDuration(300);
                    controlsLayout.setVisibility(View.VISIBLE);
                    controlsLayout.startAnimation(controlsAnimation);
                    callTimer.setVisibility(View.VISIBLE);
                    callTimer.startAnimation(timerAnimation);
                }
                statusText.setVisibility(View.GONE);
                callTimer.setVisibility(View.VISIBLE);
                // The timer is restarted here, so a connect that follows an accept resets it to
                // 00:00.
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.start();
                // Checked again because callTimer was just made VISIBLE, which would otherwise
                // undo the earlier hideControls() in a minimized bubble.
                if (bubbleLayout.minimized) {
                    hideControls();
                }
            }
        });
    }

    @Override
    public void onStateChanged(BaseSession.QBRTCSessionState state) {
        new StringBuilder("State changed: ").append(state.name());
    }
}
