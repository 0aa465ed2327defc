/*
 * Runnable that, when run, applies the connect-timeout handling to the call session owned by the
 * connection observer it was given.
 */
package com.quickblox.videochat.webrtc;

final class ConnectTimeoutRunnable implements Runnable {
    final CallSession.ConnectionObserver observer;

    ConnectTimeoutRunnable(CallSession.ConnectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        CallSession.handleConnectTimeout(this.observer.callSession);
    }
}
