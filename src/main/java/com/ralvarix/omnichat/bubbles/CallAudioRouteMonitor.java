/*
 * Reacts to bluetooth headset events during a call by closing, rebuilding or dropping the
 * controller's AppRTCAudioManager and by updating the audio route button icon. Each callback first
 * lets the AudioRouteMonitor base class run and then writes controller.bluetoothConnected. Three
 * of them then schedule work 500 ms later on the calling thread's Handler and post an immediate
 * icon change to the main looper. All state lives in the CallBubbleController passed in:
 * audioRouter, bluetoothConnected, sessionReady, headsetPlugged, audioRouteButton, context and the
 * static isVideoCall. After a connect callback the router is closed, and it is not rebuilt while
 * bluetoothConnected stays true.
 */
package com.ralvarix.omnichat.bubbles;

import com.quickblox.videochat.webrtc.AppRTCAudioManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AudioRouteMonitor;

/**
 * Created and registered by CallBubbleController.SensorListener, one monitor per controller.
 */
public final class CallAudioRouteMonitor extends AudioRouteMonitor {
    /**
     * Every callback reads and writes the controller's package-private fields directly, so both
     * classes must stay in the same package.
     */
    final CallBubbleController controller;

    public CallAudioRouteMonitor(CallBubbleController bubbleController, Context context){
        super(context);
        this.controller = bubbleController;
    }

    /**
     * Marks bluetooth as gone at once, so the controller's other paths stop treating it as
     * connected. It rebuilds the router 500 ms later, and only if the call session has already
     * connected.
     */
    @Override
    public void onBluetoothDisconnected() {
        super.onBluetoothDisconnected();
        controller.bluetoothConnected = false;
        // new Handler() binds to the Looper of the thread that delivers this callback, so that
        // thread must have one. Because of the 500 ms delay, a reconnect that arrives within that
        // time is seen by the check below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before the session connects nothing is rebuilt here, because onConnectedToUser
                // builds the router itself once sessionReady is set.
                if (controller.sessionReady) {
                    // The old router is closed and dropped before any new one is created, so at
                    // most one router exists at a time.
                    if (controller.audioRouter != null) {
                        controller.audioRouter.close();
                        controller.audioRouter = null;
                    }
                    // Read again after the delay. Example: disconnect at 0 ms and reconnect at 200
                    // ms means this runs at 500 ms with the flag true again, so it takes the else
                    // branch and shows the bluetooth icon instead of building a router.
                    if (!controller.bluetoothConnected) {
                        // Each reported device maps to one icon, set on the main looper. Any other
                        // device value leaves the icon as it is.
                        controller.audioRouter = AppRTCAudioManager.create(controller.context, new AppRTCAudioManager.OnAudioManagerStateListener() {
                            @Override
                            public void onAudioChangedState(AppRTCAudioManager.AudioDevice selectedAudioDevice) {
                                new StringBuilder("onAudioChangedState: ").append(selectedAudioDevice);
                                // A null context skips the icon update, since getString needs it.
                                if (controller.context == null) {
                                    return;
                                }
                                if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_loudspeaker));
                                        }
                                    });
                                } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_earpiece));
                                        }
                                    });
                                } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_headset));
                                        }
                                    });

                                }
                            }
                        });
                        // All settings are applied before init(): headset handling on, speaker as
                        // the default for video calls and earpiece for voice calls.
                        controller.audioRouter.setManageHeadsetByDefault(true);
                        if (CallBubbleController.isVideoCall) {
                            controller.audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        } else {
                            controller.audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        }
                        // Keeps controller.headsetPlugged in step with the wired headset. The
                        // speaker toggle and proximity handling read it to route to WIRED_HEADSET
                        // instead of EARPIECE.
                        controller.audioRouter.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                            @Override
                            public void onWiredHeadsetStateChanged(boolean plugged) {
                                try {
                                    if (plugged) {
                                        controller.context.getString(R.string.headset_plugged);
                                    } else {
                                        controller.context.getString(R.string.headset_unplugged);
                                    }
                                    if (controller.headsetPlugged != plugged)
                                        controller.headsetPlugged = plugged;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // init() is called last, after both listeners and the default device are
                        // set.
                        controller.audioRouter.init();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_bluetooth));
                            }
                        });
                    }
                }
            }
        }, 500);

        // Posted at once, before the delayed rebuild runs, so the button drops the bluetooth icon
        // right away and shows the default route for the call type. The rebuilt router's state
        // listener can replace it afterwards.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CallBubbleController.isVideoCall) {
                    controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_loudspeaker));
                } else {
                    controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_earpiece));
                }
            }
        });
    }



    /**
     * Flags bluetooth at once and shows its icon. The router is closed 500 ms later. Unlike
     * onBluetoothDisconnected, this does not check sessionReady.
     */
    @Override
    public void onBluetoothConnected() {
        super.onBluetoothConnected();
        // Set before the delay, so any controller path that runs meanwhile skips creating a
        // router.
        controller.bluetoothConnected = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller.audioRouter != null) {
                    controller.audioRouter.close();
                    controller.audioRouter = null;
                }
                // This is normally still true here, so the else branch shows the bluetooth icon.
                // It is false only if a disconnect callback ran within the 500 ms. In that case a
                // router is rebuilt with the same setup as in onBluetoothDisconnected.
                if (!controller.bluetoothConnected) {
                    controller.audioRouter = AppRTCAudioManager.create(controller.context, new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice selectedAudioDevice) {
                            new StringBuilder("onAudioChangedState: ").append(selectedAudioDevice);
                            if (controller.context == null) {
                                return;
                            }
                            if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_loudspeaker));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_earpiece));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_headset));
                                    }
                                });

                            }
                        }
                    });
                    controller.audioRouter.setManageHeadsetByDefault(true);
                    if (CallBubbleController.isVideoCall) {
                        controller.audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        controller.audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    controller.audioRouter.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean plugged) {
                            try {
                                if (plugged) {
                                    controller.context.getString(R.string.headset_plugged);
                                } else {
                                    controller.context.getString(R.string.headset_unplugged);
                                }
                                if (controller.headsetPlugged != plugged)
                                    controller.headsetPlugged = plugged;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    controller.audioRouter.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_bluetooth));
                        }
                    });

                }
            }
        }, 500);

        // Posted at once, so the icon changes before the delayed close runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_bluetooth));
            }
        });
    }

    /**
     * Takes the same steps as onBluetoothDisconnected, except that the delayed rebuild runs
     * whether or not sessionReady is set. A router can therefore be created here before the call
     * has connected.
     */
    @Override
    public void onBluetoothAudioDisconnected() {
        super.onBluetoothAudioDisconnected();
        controller.bluetoothConnected = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller.audioRouter != null) {
                    controller.audioRouter.close();
                    controller.audioRouter = null;
                }
                // As in the other callbacks, the flag is re-read after the delay. A connect that
                // arrived within those 500 ms leaves the router closed and shows the bluetooth
                // icon.
                if (!controller.bluetoothConnected) {
                    controller.audioRouter = AppRTCAudioManager.create(controller.context, new AppRTCAudioManager.OnAudioManagerStateListener() {
                        @Override
                        public void onAudioChangedState(AppRTCAudioManager.AudioDevice selectedAudioDevice) {
                            new StringBuilder("onAudioChangedState: ").append(selectedAudioDevice);
                            if (controller.context == null) {
                                return;
                            }
                            if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_loudspeaker));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.EARPIECE) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_earpiece));
                                    }
                                });
                            } else if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_headset));
                                    }
                                });

                            }
                        }
                    });
                    controller.audioRouter.setManageHeadsetByDefault(true);
                    if (CallBubbleController.isVideoCall) {
                        controller.audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        controller.audioRouter.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                    controller.audioRouter.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
                        @Override
                        public void onWiredHeadsetStateChanged(boolean plugged) {
                            try {
                                if (plugged) {
                                    controller.context.getString(R.string.headset_plugged);
                                } else {
                                    controller.context.getString(R.string.headset_unplugged);
                                }
                                if (controller.headsetPlugged != plugged)
                                    controller.headsetPlugged = plugged;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    controller.audioRouter.init();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_bluetooth));
                        }
                    });

                }
            }
        }, 500);
        // Resets the icon at once to speaker for video calls or earpiece for voice calls, before
        // the delayed rebuild.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CallBubbleController.isVideoCall) {
                    controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_loudspeaker));
                } else {
                    controller.audioRouteButton.setText(controller.context.getString(R.string.iconify_earpiece));
                }
            }
        });
    }

    /**
     * Closes the router at once, with no delay and no icon change. The icon is left to the other
     * callbacks.
     */
    @Override
    public void onBluetoothAudioConnected() {
        super.onBluetoothAudioConnected();
        // Set before the close, so no other path in the controller rebuilds the router while
        // bluetooth audio is up.
        controller.bluetoothConnected = true;
        if (controller.audioRouter != null) {
            controller.audioRouter.close();
            controller.audioRouter = null;
        }
    }
}
