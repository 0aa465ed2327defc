// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.AppRTCAudioManager (obfuscated videochat.webrtc.a_2;
// SDK not served): routes call audio to the speaker, the earpiece or a wired headset through Android's AudioManager,
// follows headset plugging, and restores the audio mode on close.
package com.quickblox.videochat.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class AppRTCAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
    }

    public interface OnAudioManagerStateListener {
        void onAudioChangedState(AudioDevice audioDevice);
    }

    public interface OnWiredHeadsetStateListener {
        void onWiredHeadsetStateChanged(boolean plugged);
    }

    private final Context context;
    private final AudioManager audioManager;
    private final OnAudioManagerStateListener stateListener;
    private OnWiredHeadsetStateListener wiredHeadsetStateListener;
    private AudioDevice defaultAudioDevice = AudioDevice.EARPIECE;
    private AudioDevice selectedAudioDevice;
    private boolean manageHeadsetByDefault;
    private BroadcastReceiver headsetReceiver;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;

    private AppRTCAudioManager(Context context, OnAudioManagerStateListener stateListener) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.stateListener = stateListener;
    }

    public static AppRTCAudioManager create(Context context, OnAudioManagerStateListener stateListener) {
        return new AppRTCAudioManager(context, stateListener);
    }

    public void setOnWiredHeadsetStateListener(OnWiredHeadsetStateListener listener) {
        wiredHeadsetStateListener = listener;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
    }

    /**
     * When on, plugging a headset routes to it and unplugging routes back to the default device.
     */
    public void setManageHeadsetByDefault(boolean manage) {
        manageHeadsetByDefault = manage;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void init() {
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean plugged = intent.getIntExtra("state", 0) == 1;
                if (wiredHeadsetStateListener != null) {
                    wiredHeadsetStateListener.onWiredHeadsetStateChanged(plugged);
                }
                if (manageHeadsetByDefault) {
                    setAudioDevice(plugged ? AudioDevice.WIRED_HEADSET : defaultAudioDevice);
                }
            }
        };
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        boolean headsetOn = manageHeadsetByDefault && audioManager.isWiredHeadsetOn();
        setAudioDevice(headsetOn ? AudioDevice.WIRED_HEADSET : defaultAudioDevice);
    }

    public void setAudioDevice(AudioDevice device) {
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
        if (stateListener != null) {
            stateListener.onAudioChangedState(device);
        }
    }

    public void close() {
        if (headsetReceiver == null) {
            return;
        }
        context.unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedAudioMode);
    }
}
