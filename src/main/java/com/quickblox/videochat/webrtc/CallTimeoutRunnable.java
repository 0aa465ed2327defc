/*
 * Runnable that, when run, tells its call session that the call has timed out by invoking
 * handleCallTimeout.
 */
package com.quickblox.videochat.webrtc;

final class CallTimeoutRunnable implements Runnable {

    final CallSession callSession;

    CallTimeoutRunnable(CallSession callsession) {
        callSession = callsession;
    }

    @Override
    public final void run() {
        callSession.handleCallTimeout();
    }
}
