/*
 * Runnable that, when run, applies the disconnect-timeout handling to the call session owned by
 * the given connection observer.
 */
package com.quickblox.videochat.webrtc;

final class DisconnectTimeoutRunnable implements Runnable {
    final CallSession.ConnectionObserver observer;

    DisconnectTimeoutRunnable(CallSession.ConnectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        CallSession.handleDisconnectTimeout(this.observer.callSession);
    }
}
