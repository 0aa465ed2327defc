// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.BaseSession (obfuscated videochat.webrtc.c_2; SDK not
// served): a call session's state and the listeners of its media connection.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.callback.QBRTCSessionConnectionCallbacks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseSession {
    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW, QB_RTC_SESSION_CONNECTING, QB_RTC_SESSION_CONNECTED, QB_RTC_SESSION_GOING_TO_CLOSE,
        QB_RTC_SESSION_CLOSED
    }

    final Set<QBRTCSessionConnectionCallbacks> connectionCallbacks = new CopyOnWriteArraySet<>();
    private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;

    public QBRTCSessionState getState() {
        return state;
    }

    public void addSessionCallbacksListener(QBRTCSessionConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public void removeSessionCallbacksListener(QBRTCSessionConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    void setState(QBRTCSessionState state) {
        this.state = state;
        for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onStateChanged(state);
        }
    }
}
