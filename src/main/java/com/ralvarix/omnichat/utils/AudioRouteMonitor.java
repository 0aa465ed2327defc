/*
 * Turns bluetooth headset broadcasts into four callbacks that do nothing here and are meant to be
 * overridden. register adds one receiver for both the connection action and the audio action, and
 * unregister removes it. The registered flag makes repeated calls to either method harmless, so
 * they can be paired with a screen's start and stop. The receiver is registered without a handler,
 * so the callbacks run on the main thread.
 */
package com.ralvarix.omnichat.utils;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the bluetooth headset while registered: its connection, and the audio link over it. A
 * call screen overrides the on... methods to move the call's sound.
 */
public class AudioRouteMonitor {
    private final Context context;
    /**
     * Stops the receiver from being added twice, and stops removal of a receiver that is not
     * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean registered = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra counts as disconnected, so it reports onBluetoothDisconnected;
                // the connecting and disconnecting states match neither branch and report nothing.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    onBluetoothConnected();
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    onBluetoothDisconnected();
                }
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
                // Audio state comes under the same EXTRA_STATE key; a missing value counts as
                // audio disconnected, and STATE_AUDIO_CONNECTING reports nothing.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    onBluetoothAudioConnected();
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    onBluetoothAudioDisconnected();
                }
            }
        }
    };

    public AudioRouteMonitor(Context context) {
        this.context = context;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            // The receiver belongs to this context, so unregister on the same instance removes it
            // before the context goes away.
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void onBluetoothConnected() {
    }

    public void onBluetoothDisconnected() {
    }

    public void onBluetoothAudioConnected() {
    }

    public void onBluetoothAudioDisconnected() {
    }
}
