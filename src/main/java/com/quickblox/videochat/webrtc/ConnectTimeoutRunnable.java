package com.quickblox.videochat.webrtc;

/**
 * Runs when connecting takes too long; delegates to the session's connect-timeout handling.
 */
final class CallSession$ConnectionObserver$1 implements Runnable {
    final CallSession.ConnectionObserver observer;

    CallSession$ConnectionObserver$1(CallSession.ConnectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        CallSession.handleConnectTimeout(this.observer.callSession);
    }
}
