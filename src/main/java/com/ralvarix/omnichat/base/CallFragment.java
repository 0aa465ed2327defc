/*
 * Runs the screen for a one-to-one QuickBlox audio or video call. onCreateView reads the call
 * type, the opponent and the start reason from the fragment arguments and inflates the audio or
 * video layout. It shows the opponent and keeps the call buttons hidden until the session reports
 * an accepted or connected call. Session events arrive through the MyService callbacks and
 * EventBus, and, for call-status starts, through a broadcast receiver that hands intents to
 * CallStatusHandler. On accept or connect the fragment rebuilds its AppRTCAudioManager, enables
 * the controls and starts the chronometer; Bluetooth route changes and the proximity sensor later
 * move the audio device. Hanging up posts a command to the service over EventBus and finishes the
 * activity.
 */
package com.ralvarix.omnichat.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.GeneralCallActivity;
import com.ralvarix.omnichat.customclasses.QbWeiYuan;
import com.ralvarix.omnichat.data.QbWeiYuanData;
import com.ralvarix.omnichat.eventbusevent.CloseQBCallEvent;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.MessageFromServiceEvent;
import com.ralvarix.omnichat.hardware.camera.CameraSupportChecker;
import com.ralvarix.omnichat.revamp.call.signal.CallStatusHandler;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.session.QbSessionManager;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AudioRouteMonitor;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCCameraVideoCapturer;
import com.quickblox.videochat.webrtc.callback.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callback.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.LocalMediaManager;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * A simple {@link Fragment} subclass.
 */
public class CallFragment extends Fragment implements SensorEventListener, MyService.CallStateListener, QBRTCClientVideoTracksCallbacks, QBRTCSessionConnectionCallbacks {
    static final String TAG;
    static {
        TAG = "b";
    }
    // audio
    AppRTCAudioManager audioController;
    /**
     * Set in onCreateView from the conference-type argument. It chooses the layout and the default
     * audio device each time the audio manager is rebuilt, and it turns off proximity handling and
     * the self-video toggling in the lifecycle methods for audio calls.
     */
    public boolean videoCall;
    /**
     * Kept in step with the wired-headset listener of whichever AppRTCAudioManager is current.
     * When the route leaves the speaker, through the output button or the proximity sensor, it
     * decides between WIRED_HEADSET and EARPIECE.
     */
    boolean headsetPlugged = false;
    /**
     * Written only by the AudioRouteMonitor callbacks. While it is true, taps on the output button
     * and proximity readings are ignored, and every rebuild shows the Bluetooth icon instead of
     * creating an audio manager.
     */
    boolean bluetoothConnected = false;
    /**
     * The hosting activity, captured in onCreate. It is used for the error toast, the
     * camera-facing checks and the opponent lookup.
     */
    Context context;
    boolean callConnected = false;
    public Login opponentLogin;
    /**
     * Created in onCreate without a looper argument, so it posts to the thread that ran onCreate.
     * It carries the 500 ms Bluetooth rebuilds and the 1000 ms self-video re-show. onDestroy
     * removes everything still pending on it.
     */
    Handler handler;
    Chronometer callTimer;
    /**
     * The renderer for the local camera, either handed to setLocalRenderer or taken from the
     * session's media manager inside setRemoteRenderer.
     */
    com.quickblox.videochat.webrtc.view.RendererView localRenderer;
    QBRTCSurfaceView selfVideoView;
    public GeneralCallActivity callActivity;
    /**
     * The opponent's renderer. renderVideo stores it when called for the opponent view, and
     * onDestroy detaches its current renderer.
     */
    com.quickblox.videochat.webrtc.view.RendererView remoteRenderer;
    /**
     * Set when the self view is known to have a local renderer. setRemoteRenderer reads it only
     * when localRenderer is null, to decide whether to fetch the local renderer from the session.
     */
    private boolean rendererSet = false;
    RoundedImageView opponentImage;
    QBRTCSurfaceView opponentVideoView;
    TextView opponentNameView;
    private View rootView;
    private SensorManager sensorManager;
    RelativeLayout videoButtons;
    IconTextView hangupButton;
    String opponentName;
    TextView callStatusView;
    RelativeLayout opponentLayout;
    QBUser qbUser;
    IconTextView cameraButton;
    IconTextView audioOutputButton;
    IconTextView micButton;
    /**
     * Of the CallState values, only STATE_VISIBLE is ever tested. It marks that the user hid the
     * self video with the camera button, which stops onResume, onPause and setCallButtonsEnabled
     * from switching the local video on or off again.
     */
    int selfVideoState = CallState.STATE_NONE;
    /**
     * Tracks the requested local audio state. setCallButtonsEnabled redraws the mic icon from its
     * own argument and does not change this flag.
     */
    boolean micEnabled = true;
    private Sensor proximitySensor;
    private AudioRouteMonitor audioRouteMonitor;
    RelativeLayout progressLayout;
    /**
     * Gates only the delayed rebuild in onBluetoothDisconnected. The other Bluetooth callbacks
     * rebuild or close the audio manager whatever its value.
     */
    boolean audioRestarted = false;
    /**
     * Set on the first call-status onStart. It keeps that start from running twice and tells
     * onDestroy that callStatusReceiver was registered and must be unregistered.
     */
    private boolean callStarted = false;

    /**
     * Integer start reasons 1 and 2. newInstance stores the reason minus one, so the fragment
     * compares startReason with REASON_CALL_STATUS - 1. For example, passing REASON_CALL_STATUS
     * (2) stores 1, which selects the call-status path in onStart and onResume.
     */
    public static final class StartReason {
        public static final int REASON_NONE = 1;
        public static final int REASON_CALL_STATUS = REASON_NONE + 1;

        protected StartReason() {
        }
    }

    /**
     * Values 1, 2 and 3 for selfVideoState. The constructor is protected, so the class acts only
     * as a holder of constants.
     */
    static final class CallState {
        public static final int STATE_NONE = 1;
        public static final int STATE_VISIBLE = STATE_NONE + 1;
        public static final int STATE_ACTIVE = STATE_VISIBLE + 1;

        protected CallState() {
        }
    }
    /**
     * Bound to the main looper whatever thread creates the fragment. Camera-switch results are
     * posted here, and so is the 15 s call timeout from onStart. onDestroy clears handler only,
     * not this one.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onStart on the call-status path, where it starts the ringtone.
     */
    public QbSessionManager qbSessionManager;
    /**
     * Read from the arguments in onCreateView and already shifted down by one in newInstance. The
     * value 1 means a call-status start.
     */
    public int startReason;
    /**
     * Built in onCreate around this fragment. It receives call-status intents, and onStart uses
     * its callHandled flag, its timeoutTask and its startCall.
     */
    private CallStatusHandler callStatusHandler;
    IconTextView toggleCameraButton;

    /**
     * Registered only on the first call-status onStart. It forwards intents whose action matches
     * the one filtered for to callStatusHandler.
     */
    private final BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.call_status_received")) {
                callStatusHandler.handleCallStatus(intent);
            }
        }
    };
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // selfVideoState starts at STATE_NONE (1), which is not STATE_VISIBLE (2). The first tap
            // therefore hides the self video, and later taps switch between STATE_VISIBLE (hidden)
            // and STATE_ACTIVE (shown). STATE_NONE and STATE_ACTIVE both count as shown elsewhere.
            if (selfVideoState == CallState.STATE_VISIBLE) {
                selfVideoState = CallState.STATE_ACTIVE;
                setSelfVideoVisible(true);
                setCameraButtonText(true);
            } else {
                selfVideoState = CallState.STATE_VISIBLE;
                setSelfVideoVisible(false);
                setCameraButtonText(false);
            }
        }
    };
    /**
     * Cycles the audio route. SPEAKER_PHONE goes to WIRED_HEADSET when a headset is plugged and to
     * EARPIECE otherwise, while EARPIECE and WIRED_HEADSET both go back to SPEAKER_PHONE. For
     * example, an audio call that starts on the earpiece goes to the speaker on the first tap and
     * back on the second. The new device's icon comes from the manager's state listener.
     */
    private View.OnClickListener audioOutputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With Bluetooth connected there is no audio manager to switch, because the rebuilds
            // skip creating one while the flag is set.
            if (bluetoothConnected) {
                return;
            }

            // The field is null until the first accept or connect, so taps before then do nothing.
            if (audioController != null) {
                if (audioController.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                    if (headsetPlugged)
                        audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    else
                        audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                } else if (audioController.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                    audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else if (audioController.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                    audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                }
            }


        }
    };

    private View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // micEnabled starts true, so the first tap sends false and shows the disabled-mic
            // icon. Without a session only the icon changes.
            micEnabled = !micEnabled;
            if (MyService.getCurrentSession() != null)
                MyService.getCurrentSession().getMediaStreamManager().setLocalAudioEnabled(micEnabled);
            setMicButtonText(micEnabled);
        }
    };

    /**
     * Routes the hang-up button into hangUp, which the CloseQBCallEvent subscriber also uses.
     */
    private View.OnClickListener hangupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hangUp();
        }
    };
    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Switches between cameras on the current session's capturer. The cast requires the capturer
     * to be a QBRTCCameraVideoCapturer, or a ClassCastException is thrown. The whole tap does
     * nothing without a session or media manager.
     */
    private View.OnClickListener cameraSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final QBRTCSession session = MyService.getCurrentSession();
            if (session == null) {
                return;
            }
            final LocalMediaManager mediaManager = session.getMediaStreamManager();
            if (mediaManager == null) {
                return;
            }
            ((QBRTCCameraVideoCapturer) mediaManager.videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    // A switch to either camera reaches here (b tells if it is the front one), on
                    // the camera thread; onCameraSwitchError leaves the views as they are.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        // The self video is hidden first, the mirroring is set for the new camera,
                        // and the video is shown again after 1000 ms. Both visibility changes go
                        // through setSelfVideoVisible, so they also stop and restart the local
                        // video track.
                        setSelfVideoVisibleLater(false);

                        int cameraIndex = mediaManager.cameraIndex;
                        com.quickblox.videochat.webrtc.view.RendererConfig.Builder cfgBuilder = new com.quickblox.videochat.webrtc.view.RendererConfig.Builder();
                        cfgBuilder.mirror = CameraSupportChecker.isFrontCamera(cameraIndex, context);
                        // CameraSupportChecker decides whether the new index is the front camera,
                        // which turns mirroring on. The view keeps aspect-balanced scaling until
                        // renderVideo sets aspect-fill again.
                        updateVideoView(selfVideoView, CameraSupportChecker.isFrontCamera(cameraIndex, context),
                                RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                        // This runs on handler, so a fragment destroyed within the second drops
                        // the re-show, because onDestroy clears that handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSelfVideoVisibleLater(true);
                            }
                        }, 1000);
                        }
                    });
                }

                @Override
                public void onCameraSwitchError(String s) {
                }
            });
        }
    };
    /**
     * Turns a looked-up QbWeiYuan into a Login holding only the nickname and both thumbnails, then
     * displays it through showOpponent. On failure the name view keeps whatever it already shows.
     */
    private QbWeiYuanData.QbWeiYuanDataListener qbUserDataListener = new QbWeiYuanData.QbWeiYuanDataListener() {
        @Override
        public void OnGetQbWeiYuanSuccess(QbWeiYuan qbWeiYuan) {
            Login l = new Login();
            l.nickname = qbWeiYuan.getUsername();
            l.headsmall = qbWeiYuan.getThumbnailSmall();
            l.headlarge = qbWeiYuan.getThumbnailLarge();
            showOpponent(l);
        }

        @Override
        public void OnGetQbWeiYuanFailed(String error) {
        }
    };

    /**
     * Builds a new fragment whose arguments carry the call type, the opponent's name and id, the
     * Login and the start reason minus one. The callActivity assignment touches the instance this
     * is called on; the new fragment gets its activity in onAttach.
     */
    public final CallFragment newInstance(int qbConferenceCallType, String qbCallOpponentName, int qbCallOpponent, int qbStartCallActivityReason, Login opponent, GeneralCallActivity callActivity) {
        CallFragment fragment = new CallFragment();

        Bundle args = new Bundle();
        this.callActivity = callActivity;
        args.putInt("qbConferenceCallType", qbConferenceCallType);
        args.putString("qbCallOpponentName", qbCallOpponentName);
        args.putInt("qbCallOpponent", qbCallOpponent);
        args.putInt("qbStartCallActivityReason", qbStartCallActivityReason - 1);
        args.putSerializable("loginOpponent", opponent);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEvent subscribers for EventBus for the whole life of the fragment;
        // onDestroy unregisters them.
        EventBusUtils.registerSafely(this);
        callStatusHandler = new CallStatusHandler(this);
        context = getActivity();
        handler = new Handler();
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a proximity sensor, and that value is
        // passed to registerListener in onResume.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Each Bluetooth callback updates bluetoothConnected and then reworks the audio manager.
        // The disconnect callbacks rebuild it after 500 ms if Bluetooth is still gone, and the
        // connect callbacks close it.
        audioRouteMonitor = new AudioRouteMonitor(getActivity()) {
            @Override
            public void onBluetoothDisconnected() {
                super.onBluetoothDisconnected();
                bluetoothConnected = false;
                // The 500 ms delay lets the route settle. bluetoothConnected is read again inside
                // the task, so a reconnect within that window leaves the manager closed and shows
                // the Bluetooth icon instead.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(audioRestarted) {
                            if (audioController != null) {
                                audioController.close();
                                audioController = null;
                            }
                            if (!bluetoothConnected) {
                                // The application context is used when the fragment has already
                                // left its activity, so a rebuild can still happen after detach.
                                audioController = AppRTCAudioManager.create(getActivity() == null ? MyApplication.getInstance() : getActivity(), new AppRTCAudioManager.OnAudioManagerStateListener() {
                                    @Override
                                    public void onAudioChangedState(AppRTCAudioManager.AudioDevice quickBloxAudioDevice) {
                                        // The icon follows the device the manager reports. Reports
                                        // that arrive while detached are dropped, because the icon
                                        // text needs the activity's resources.
                                        if (getActivity() != null) {
                                            if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                                                    }
                                                });
                                            } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                                                    }
                                                });
                                            } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_headset));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                                // These fields are set before audioController.init() is called, in
                                // the same order in every rebuild. Video calls take SPEAKER_PHONE
                                // and audio calls take EARPIECE.
                                audioController.setManageHeadsetByDefault(true);

                                if (videoCall) {
                                    audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                                } else {
                                    audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);

                                }
                                // This listener only keeps headsetPlugged in sync. A detached
                                // fragment makes getActivity() null, and the resulting exception
                                // is caught and printed.
                                audioController.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                                    @Override
                                    public void onWiredHeadsetStateChanged(boolean headsetPlug) {
                                        try {
                                            String status = headsetPlug ? getActivity().getString(com.ralvarix.omnichat.R.string.headset_plugged) : getActivity().getString(com.ralvarix.omnichat.R.string.headset_unplugged);
                                            if (headsetPlugged != headsetPlug) {
                                                headsetPlugged = headsetPlug;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // init runs last, after the default device, headset handling and
                                // listeners are set.
                                audioController.init();
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_bluetooth));
                                    }
                                });
                            }
                        }
                    }
                }, 500);

                // The icon is reset to the call type's default device at once, before the delayed
                // rebuild reports the device it actually picks.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoCall) {
                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                        } else {
                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                        }
                    }
                });
            }

            @Override
            public void onBluetoothConnected() {
                super.onBluetoothConnected();
                bluetoothConnected = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioController != null) {
                            audioController.close();
                            audioController = null;
                        }
                        if (!bluetoothConnected) {
                            audioController = AppRTCAudioManager.create(getActivity() == null ? MyApplication.getInstance() : getActivity(), new AppRTCAudioManager.OnAudioManagerStateListener() {
                                @Override
                                public void onAudioChangedState(AppRTCAudioManager.AudioDevice quickBloxAudioDevice) {
                                    if (getActivity() != null) {
                                        if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                                                }
                                            });
                                        } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                                                }
                                            });
                                        } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_headset));
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            audioController.setManageHeadsetByDefault(true);

                            if (videoCall) {
                                audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                            } else {
                                audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);

                            }
                            audioController.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                                @Override
                                public void onWiredHeadsetStateChanged(boolean headsetPlug) {
                                    try {
                                        String status = headsetPlug ? getActivity().getString(com.ralvarix.omnichat.R.string.headset_plugged) : getActivity().getString(com.ralvarix.omnichat.R.string.headset_unplugged);
                                        if (headsetPlugged != headsetPlug) {
                                            headsetPlugged = headsetPlug;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            audioController.init();
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_bluetooth));
                                }
                            });
                        }
                    }
                }, 500);

                // The Bluetooth icon is shown at once, without waiting for the delayed task.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_bluetooth));
                    }
                });
            }

            @Override
            public void onBluetoothAudioDisconnected() {
                super.onBluetoothAudioDisconnected();
                bluetoothConnected = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioController != null) {
                            audioController.close();
                            audioController = null;
                        }
                        if (!bluetoothConnected) {
                            audioController = AppRTCAudioManager.create(getActivity() == null ? MyApplication.getInstance() : getActivity(), new AppRTCAudioManager.OnAudioManagerStateListener() {
                                @Override
                                public void onAudioChangedState(AppRTCAudioManager.AudioDevice quickBloxAudioDevice) {
                                    if (getActivity() != null) {
                                        if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                                                }
                                            });
                                        } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                                                }
                                            });
                                        } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_headset));
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            audioController.setManageHeadsetByDefault(true);

                            if (videoCall) {
                                audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                            } else {
                                audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);

                            }
                            audioController.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                                @Override
                                public void onWiredHeadsetStateChanged(boolean headsetPlug) {
                                    try {
                                        String status = headsetPlug ? getActivity().getString(com.ralvarix.omnichat.R.string.headset_plugged) : getActivity().getString(com.ralvarix.omnichat.R.string.headset_unplugged);
                                        if (headsetPlugged != headsetPlug) {
                                            headsetPlugged = headsetPlug;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            audioController.init();
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_bluetooth));
                                }
                            });
                        }
                    }
                }, 500);


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoCall) {
                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                        } else {
                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                        }
                    }
                });
            }

            @Override
            public void onBluetoothAudioConnected() {
                super.onBluetoothAudioConnected();
                bluetoothConnected = true;
                if (audioController != null) {
                    audioController.close();
                    audioController = null;
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callActivity = (GeneralCallActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Bundle bundle = getArguments();
        if (bundle != null) {
            int qbConferenceType = bundle.getInt("qbConferenceCallType");
            // Any conference type other than the QuickBlox video type is treated as an audio call.
            videoCall = qbConferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.getValue();
            opponentName = bundle.getString("qbCallOpponentName");
            int qbCallOpponent = bundle.getInt("qbCallOpponent");
            // The QBUser carries only the opponent's id and is used for the lookup below.
            qbUser = new QBUser(qbCallOpponent);
            startReason = bundle.getInt("qbStartCallActivityReason");
            opponentLogin = (Login) bundle.getSerializable("loginOpponent");
        } else {
            if (context != null) {
                Toast.makeText(context, R.string.multi_usage_error, Toast.LENGTH_SHORT).show();
            }
            getActivity().finish();
        }
        // Both layouts must contain every view looked up below, including the two video views,
        // because setZOrderMediaOverlay is called on them without a null check.
        if (videoCall)
            rootView = inflater.inflate(R.layout.fragment_conversation_video, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_conversation_audio, container, false);

        videoButtons = (RelativeLayout) rootView.findViewById(R.id.element_set_video_buttons);
        cameraButton = (IconTextView) rootView.findViewById(R.id.icon_text_view_camera);
        toggleCameraButton = (IconTextView) rootView.findViewById(R.id.icon_text_view_toggle_camera);
        audioOutputButton = (IconTextView) rootView.findViewById(R.id.icon_text_view_audio_output);
        micButton = (IconTextView) rootView.findViewById(R.id.icon_text_view_mic);
        hangupButton = (IconTextView) rootView.findViewById(R.id.icon_text_view_hangup);
        opponentImage = (RoundedImageView) rootView.findViewById(R.id.image_view_opponent);
        opponentNameView = (TextView) rootView.findViewById(R.id.text_view_opponent_name);
        callStatusView = (TextView) rootView.findViewById(R.id.text_view_call_status);
        callTimer = (Chronometer) rootView.findViewById(R.id.chronometer);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_progress);
        opponentLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_opponent);
        selfVideoView = (QBRTCSurfaceView) rootView.findViewById(R.id.video_view_self);
        // The self view is placed as a media overlay so it draws above the opponent's video
        // surface.
        selfVideoView.setZOrderMediaOverlay(true);
        opponentVideoView = (QBRTCSurfaceView) rootView.findViewById(R.id.video_view_opponent);
        opponentVideoView.setZOrderMediaOverlay(false);

        cameraButton.setOnClickListener(cameraClickListener);
        toggleCameraButton.setOnClickListener(cameraSwitchClickListener);
        audioOutputButton.setOnClickListener(audioOutputClickListener);
        micButton.setOnClickListener(micClickListener);
        hangupButton.setOnClickListener(hangupClickListener);

        // disable call buttons till call is established
        setCallButtonsEnabled(false);
        // The avatar is shown and the video views are removed until a connect or accept event
        // shows them.
        showCallViews(false);

        // A non-empty name other than the default placeholder name is shown directly. Otherwise
        // the opponent is looked up by QuickBlox id, and the listener displays the result.
        if (!TextUtils.isEmpty(opponentName) && !opponentName.equalsIgnoreCase(getString(R.string.qb_dafault_opponent_name))) {
            opponentNameView.setText(opponentName);
        } else {
            QbWeiYuanData.getQbWeiYuanByQbId(context, String.valueOf(qbUser.getId()), qbUserDataListener);
        }

        // A null Login does nothing here. When both a Login and a lookup result arrive, the one
        // posted later overwrites the name and the image.
        showOpponent(opponentLogin);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Disables the controls and asks the service over EventBus to hang up the current call. It
     * then puts the system audio mode back to normal and finishes the activity when one is still
     * attached. It touches views directly, so it expects to run on the main thread.
     */
    private void hangUp() {
        setCallButtonsEnabled(false);
        hangupButton.setEnabled(false);
        MessageForServiceEvent messageForServiceEvent = new MessageForServiceEvent(MessageForServiceEvent.Command.HANGUP_CURRENT_CALL);
        EventBus.getDefault().post(messageForServiceEvent);
        hangupButton.setEnabled(false);
        hangupButton.setActivated(false);
        if (getActivity() != null) {
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_NORMAL);
            getActivity().finish();
        }
    }

    /**
     * Without a session or media manager nothing changes, not even the view. Otherwise the local
     * video track is turned on or off, and the self view and the camera-switch button are shown or
     * made INVISIBLE, which keeps their place in the layout.
     */
    private void setSelfVideoVisible(boolean visible) {
        QBRTCSession session = MyService.getCurrentSession();
        if ((session == null) || (session.getMediaStreamManager() == null)) {
            return;
        }

        session.getMediaStreamManager().setLocalVideoEnabled(visible);
        if (selfVideoView != null) {
            selfVideoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (toggleCameraButton != null) {
            toggleCameraButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Applies the scaling type and mirroring, then asks for a new layout pass so the change takes
     * effect on the renderer's view.
     */
    private static void updateVideoView(SurfaceViewRenderer surfaceViewRenderer, boolean mirror, RendererCommon.ScalingType scalingType) {
        surfaceViewRenderer.setScalingType(scalingType);
        surfaceViewRenderer.setMirror(mirror);
        surfaceViewRenderer.requestLayout();
    }


    /**
     * Posts the change to the main looper, so it may be called from the camera thread; it runs
     * after the main thread's current work.
     */
    private void setSelfVideoVisibleLater(final boolean visible) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setSelfVideoVisible(visible);
            }
        });
    }


    /**
     * The mirror argument does not itself mirror anything. True marks the opponent's renderer,
     * which is kept in remoteRenderer, and false marks the local one, which gets mirroring by
     * camera facing and aspect-fill scaling. Either way, the renderer's current sink is removed
     * and replaced by one drawing into videoView.
     */
    private void renderVideo(QBRTCSurfaceView videoView, com.quickblox.videochat.webrtc.view.RendererView renderer, boolean mirror) {
        if (mirror) {
            remoteRenderer = renderer;
        }
        renderer.removeRenderer(renderer.getRenderer());
        renderer.addRenderer(new VideoRenderer(videoView));

        if (!mirror) {
            // For the local renderer a current session must exist, because getCurrentSession() is
            // used here without a null check.
            final LocalMediaManager mediaManager = MyService.getCurrentSession().getMediaStreamManager();
            if (mediaManager == null) {
                return;
            }
            int cameraIndex = mediaManager.cameraIndex;
            updateVideoView(videoView, CameraSupportChecker.isFrontCamera(cameraIndex, context), RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the call-status start, stored as REASON_CALL_STATUS - 1 = 1, registers the status
        // receiver, starts the ringtone, schedules the timeout and starts the call, on the first
        // start only; onDestroy unregisters the receiver.
        if (startReason == StartReason.REASON_CALL_STATUS - 1 && !callStarted) {
            // Set before registering, so a later onStart of the same fragment skips this block.
            callStarted = true;
            IntentFilter intentFilter = new IntentFilter();
            if (startReason == StartReason.REASON_CALL_STATUS - 1) {
                intentFilter.addAction("com.ralvarix.omnichat.intent.action.call_status_received");
            }
            getActivity().registerReceiver(callStatusReceiver, intentFilter);
            // callHandled is set before startCall, so the handler sees the call as taken over by
            // this fragment.
            callStatusHandler.callHandled = true;
            qbSessionManager = new QbSessionManager(getActivity());
            qbSessionManager.startRingtone();
            // The timeout task is queued on mainHandler to run 15000 ms (15 s) from now.
            mainHandler.postDelayed(callStatusHandler.timeoutTask, 15000);
            callStatusHandler.startCall();
        }
    }

    /**
     * Adds this fragment as state callback, call-state listener and session callback in MyService;
     * onPause removes all three. onResume calls it for every start that is not a call-status
     * start.
     */
    public final void registerCallListeners(){
        MyService.addStateCallback(this);
        MyService.setCallStateListener(this);
        MyService.addSessionCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startReason != StartReason.REASON_CALL_STATUS - 1) {
            registerCallListeners();
        }
        audioRouteMonitor.register();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (progressLayout.getVisibility() == View.GONE && selfVideoState != CallState.STATE_VISIBLE && videoCall) {
            setSelfVideoVisible(true);
        }
    }

    @Override
    public void onPause() {
        if (selfVideoState != CallState.STATE_VISIBLE && videoCall) {
            setSelfVideoVisible(false);
        }
        MyService.removeStateCallback(this);
        MyService.clearCallStateListener();
        MyService.removeSessionCallback(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregisterSafely(this);
        if (getActivity() != null) {
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_NORMAL);
        }

        sensorManager.unregisterListener(this);
        audioRouteMonitor.unregister();
        handler.removeCallbacksAndMessages(null);
        if (callStarted) {
            getActivity().unregisterReceiver(callStatusReceiver);
        }
        if (audioController != null) {
            audioController.close();
            audioController = null;
        }

        if (selfVideoView != null) {
            selfVideoView.release();
        }

        if (opponentVideoView != null) {
            opponentVideoView.release();
        }
        if (remoteRenderer != null) {
            remoteRenderer.removeRenderer(remoteRenderer.getRenderer());
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MessageFromServiceEvent messageFromServiceEvent) {
        if (messageFromServiceEvent.getCommand() == MessageFromServiceEvent.Command.DISABLE_CALL_ACTION_BUTTONS) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setCallButtonsEnabled(false);
                }
            });
        }
    }

    @Subscribe
    public void onEvent(final CloseQBCallEvent event) {
        hangUp();
    }

    // ---------------------user presentation
    public final void showOpponent(final Login opponent) {
        // On the main thread, this shows the display name, sets the toolbar title to the audio or
        // video call label followed by the name, and stores the name for the hung-up message. It
        // loads the large head image, falling back to the small one, and animates the avatar in.
        // The runnable stops if the fragment has no activity by then.
        if (opponent != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    opponentNameView.setText(AppUtils.getDisplayName(opponent));
                    if (!videoCall) {
                        // pass call label and nickname
                        ((GeneralCallActivity) getActivity()).setToolbarTitle(getString(R.string.outgoing_call_audio_call) + " - " + AppUtils.getDisplayName(opponent));
                    } else {
                        ((GeneralCallActivity) getActivity()).setToolbarTitle(getString(R.string.outgoing_call_video_call) + " - " + AppUtils.getDisplayName(opponent));
                    }
                    opponentName = AppUtils.getDisplayName(opponent);
                    // headlarge is used when it is non-null, otherwise headsmall, and the default
                    // contact drawable stands in while loading or on failure.
                    ImageUtils.loadImageWithPlaceholder(getActivity(), opponent.headlarge == null ? opponent.headsmall : opponent.headlarge, opponentImage, R.drawable.contact_default_header);

                    // Scales from 0 to full size around the centre. It starts 400 ms after it is
                    // set and runs for 600 ms, with an overshoot tension of 2, so the image grows
                    // past full size briefly and then settles.
                    Animation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setInterpolator(new OvershootInterpolator(2f));
                    scale.setStartOffset(400);
                    scale.setDuration(600);
                    opponentImage.setVisibility(View.VISIBLE);
                    opponentImage.startAnimation(scale);

                }
            });
        }
    }

    /**
     * Posts to the main looper so the session callbacks can call it from any thread.
     */
    private void setStatusText(final int messageResId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callStatusView.setText(messageResId);
            }
        });
    }

    /**
     * With true, the avatar is removed and both video views and the camera controls are shown and
     * enabled. With false, the avatar returns, the video views become GONE and the camera controls
     * become INVISIBLE and disabled. The connect and accept handlers pass videoCall, so an audio
     * call keeps the avatar.
     */
    final void showCallViews(boolean showVideo) {

        if (showVideo) {

            opponentImage.setVisibility(View.GONE);
            opponentVideoView.setVisibility(View.VISIBLE);
            selfVideoView.setVisibility(View.VISIBLE);
            toggleCameraButton.setEnabled(true);
            toggleCameraButton.setActivated(true);
            toggleCameraButton.setVisibility(View.VISIBLE);
            cameraButton.setEnabled(true);
            cameraButton.setVisibility(View.VISIBLE);

        } else {
            opponentImage.setVisibility(View.VISIBLE);
            opponentVideoView.setVisibility(View.GONE);
            selfVideoView.setVisibility(View.GONE);
            toggleCameraButton.setEnabled(false);
            toggleCameraButton.setActivated(false);
            toggleCameraButton.setVisibility(View.INVISIBLE);
            cameraButton.setEnabled(false);
            cameraButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enables and shows, or disables and hides, the camera, mic, audio-output and camera-switch
     * buttons, and redraws the camera and mic icons to match the argument. Only enabling hides the
     * progress layout, and disabling never shows it again; onResume relies on this to know the
     * call was connected.
     */
    public final void setCallButtonsEnabled(boolean enabled) {
        cameraButton.setEnabled(enabled);
        micButton.setEnabled(enabled);
        if (enabled) {
            cameraButton.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setVisibility(View.INVISIBLE);
            micButton.setVisibility(View.INVISIBLE);
        }
        audioOutputButton.setEnabled(enabled);
        if (enabled)
            audioOutputButton.setVisibility(View.VISIBLE);
        else audioOutputButton.setVisibility(View.INVISIBLE);

        if (enabled) {
            setCameraButtonText(true);
            setMicButtonText(true);
        } else {
            setCameraButtonText(false);
            setMicButtonText(false);
        }
        if (toggleCameraButton != null) {
            toggleCameraButton.setEnabled(enabled);
            toggleCameraButton.setActivated(enabled);
        }

        if (enabled)
            toggleCameraButton.setVisibility(View.VISIBLE);
        else toggleCameraButton.setVisibility(View.INVISIBLE);

        if (enabled) {
            progressLayout.setVisibility(View.GONE);
            // The self video is turned on only for video calls the user has not hidden (selfVideoState
            // STATE_VISIBLE).
            if (selfVideoState != CallState.STATE_VISIBLE && videoCall)
                setSelfVideoVisible(true);
        }
    }


    private void setCameraButtonText(boolean status) {
        if (status)
            cameraButton.setText(R.string.iconify_camera_enabled);
        else cameraButton.setText(R.string.iconify_camera_disabled);
    }

    private void setMicButtonText(boolean status) {
        if (status)
            micButton.setText(R.string.iconify_mic_enabled);
        else micButton.setText(R.string.iconify_mic_disabled);
    }

    //---------------------user presentation END--------------------------

    @Override
    public final void setLocalRenderer(com.quickblox.videochat.webrtc.view.RendererView renderer) {
        // Only stores the renderer; nothing is drawn here. Attaching it to the self view happens
        // in setRemoteRenderer, which prefers this field whenever it is non-null.
        rendererSet = false;

        this.localRenderer = renderer;

        if (selfVideoView != null) {
            rendererSet = true;

        }

    }

    @Override
    public final void setRemoteRenderer(com.quickblox.videochat.webrtc.view.RendererView renderer) {
        // Attaches the local renderer to the self view first, taking it from the session's media
        // manager when none was handed over and rendererSet is still false, then attaches the
        // opponent's renderer to its view. That fallback needs a current session.
        this.remoteRenderer = renderer;

        if (localRenderer != null) {
            rendererSet = true;
            renderVideo(selfVideoView, localRenderer, false);
            selfVideoView.setVisibility(View.VISIBLE);
        } else if (!rendererSet) {
            if (MyService.getCurrentSession().getMediaStreamManager().localRenderer != null) {
                rendererSet = true;
                localRenderer = MyService.getCurrentSession().getMediaStreamManager().localRenderer;
                renderVideo(selfVideoView, localRenderer, false);
                selfVideoView.setVisibility(View.VISIBLE);
            }
        }
        if (opponentVideoView != null) {
            renderVideo(opponentVideoView, renderer, true);
            opponentVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onConnecting(QBRTCSession qbrtcSession) {
        // Only the status text changes while the session connects; it is posted to the main
        // thread.
        setStatusText(R.string.qb_connecting);
    }

    @Override
    public final void onConnectFailed(QBRTCSession qbrtcSession) {
        // A failed connection shows the failure text and leaves the activity open.
        setStatusText(R.string.qb_failed);
    }

    @Override
    public final void onUserNotAnswer() {
        setStatusText(R.string.qb_no_answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ((GeneralCallActivity) getActivity()).clearCallWindowFlags();
            }
        });

    }

    @Override
    public final void onCallRejected() {
        // Same handling as a missing answer, with the rejected text.
        setStatusText(R.string.qb_rejected);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ((GeneralCallActivity) getActivity()).clearCallWindowFlags();

            }
        });
    }

    @Override
    public final void onCallAccepted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (audioController != null) {
                    audioController.close();
                    audioController = null;
                }
                if (!bluetoothConnected) {
                    audioController = AppRTCAudioManager.create(getActivity() == null ? MyApplication.getInstance() : getActivity(), new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice quickBloxAudioDevice) {
                            if (getActivity() != null) {
                                if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                                        }
                                    });
                                } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                                        }
                                    });
                                } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_headset));
                                        }
                                    });
                                }
                            }
                        }
                    });
                    audioController.setManageHeadsetByDefault(true);

                    if (videoCall) {
                        audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    audioController.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean headsetPlug) {
                            try {
                                String status = headsetPlug ? getActivity().getString(com.ralvarix.omnichat.R.string.headset_plugged) : getActivity().getString(com.ralvarix.omnichat.R.string.headset_unplugged);
                                if (headsetPlugged != headsetPlug) {
                                    headsetPlugged = headsetPlug;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    audioController.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_bluetooth));
                        }
                    });
                }

                callStatusView.setText(R.string.qb_call_answered);
                setCallButtonsEnabled(true);
                showCallViews(videoCall);
                // The video button row is revealed only when it is GONE, so this has no effect
                // once it is visible.
                if (videoButtons.getVisibility() == View.GONE) {
                    videoButtons.setVisibility(View.VISIBLE);
                    callTimer.setVisibility(View.VISIBLE);
                }
                callStatusView.setVisibility(View.GONE);
                // Start chrono meter
                callTimer.setVisibility(View.VISIBLE);
                // Setting the base to the current elapsed time makes the chronometer count from
                // 00:00.
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.start();
            }
        });

    }

    @Override
    public final void onCallHungUp() {

        if (getActivity() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callStatusView.setText(String.format(getString(R.string.qb_hung_up), opponentName));
                    ((GeneralCallActivity) getActivity()).clearCallWindowFlags();

                    getActivity().finish();
                }
            });
        }

    }


    // sensor
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Proximity readings matter only for audio calls without Bluetooth; video calls and
        // Bluetooth routes return before the switch.
        if (videoCall) return;
        if (!bluetoothConnected) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PROXIMITY:
                    // A reading between -0.01 and 0.01 counts as zero distance, for example 0.0
                    // with the phone against the ear. The screen is blanked and a speaker route
                    // moves to the headset or the earpiece.
                    if (event.values[0] >= -0.01 && event.values[0] <= 0.01) {
                        AppUtils.blankScreenForProximity(getActivity());
                        if (audioController != null && audioController.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                            if (headsetPlugged)
                                audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            else
                                audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        }
                    } else {
                        // When the sensor reads any distance outside that range, the screen is
                        // restored. An earpiece or wired headset route keeps its device, and a
                        // speaker route is left as it is.
                        AppUtils.restoreScreenAfterProximity(getActivity());
                        if (audioController != null) {
                            if (audioController.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            } else if (audioController.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                audioController.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public final void onConnectionClosedForUser(BaseSession qbrtcClient) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callStatusView.setText(R.string.qb_closed);
                setCallButtonsEnabled(false);
                showCallViews(false);
                if (getActivity() != null) {
                    AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    am.setMode(AudioManager.MODE_NORMAL);
                }
                callTimer.stop();
            }
        });

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public final void onDisconnectedFromUser(BaseSession qbrtcClient) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callStatusView.setText(R.string.qb_disconnected);
                setCallButtonsEnabled(false);
                showCallViews(false);
                if (getActivity() != null) {
                    ((GeneralCallActivity) getActivity()).clearCallWindowFlags();
                    AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    am.setMode(AudioManager.MODE_NORMAL);
                }
                selfVideoView.release();
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

    }

    @Override
    public void onConnectedToUser(BaseSession qbrtcClient) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This is the only place audioRestarted becomes true. Until it does,
                // onBluetoothDisconnected leaves audioController as it is.
                audioRestarted = true;
                if (audioController != null) {
                    audioController.close();
                    audioController = null;
                }
                if (!bluetoothConnected) {
                    audioController = AppRTCAudioManager.create(getActivity() == null ? MyApplication.getInstance() : getActivity(), new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice quickBloxAudioDevice) {
                            if (getActivity() != null) {
                                if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_loudspeaker));
                                        }
                                    });
                                } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_earpiece));
                                        }
                                    });
                                } else if (quickBloxAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_headset));
                                        }
                                    });
                                }
                            }
                        }
                    });
                    audioController.setManageHeadsetByDefault(true);

                    if (videoCall) {
                        audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        audioController.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    audioController.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean headsetPlug) {
                            try {
                                String status = headsetPlug ? getActivity().getString(com.ralvarix.omnichat.R.string.headset_plugged) : getActivity().getString(com.ralvarix.omnichat.R.string.headset_unplugged);
                                if (headsetPlugged != headsetPlug) {
                                    headsetPlugged = headsetPlug;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    audioController.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            audioOutputButton.setText(getActivity().getString(com.ralvarix.omnichat.R.string.iconify_bluetooth));
                        }
                    });
                }

                callStatusView.setText(R.string.qb_connected);
                // Set to true once the connection is made.
                callConnected = true;
                setCallButtonsEnabled(true);
                showCallViews(videoCall);
                if (videoButtons.getVisibility() == View.GONE) {
                    videoButtons.setVisibility(View.VISIBLE);
                    callTimer.setVisibility(View.VISIBLE);
                }
                callStatusView.setVisibility(View.GONE);
                // Start chrono meter
                callTimer.setVisibility(View.VISIBLE);
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.start();
            }
        });
    }

    @Override
    public void onStateChanged(BaseSession.QBRTCSessionState connectionState) {
    }

}
