package com.quickblox.videochat.webrtc;

/**
 * Delayed task that hands the call timeout to the session.
 */
final class CallSession$7 implements Runnable {

    final CallSession callSession;

    CallSession$7(CallSession callsession) {
        callSession = callsession;
    }

    @Override
    public final void run() {
        callSession.handleCallTimeout();
    }
}
