package com.quickblox.videochat.webrtc;

final class CallSession$2 implements Runnable {
    final CallSession callSession;

    CallSession$2(CallSession callSession) {
        this.callSession = callSession;
    }

    @Override
    public final void run() {
        // The offer is created only while the call is still active; otherwise this task does
        // nothing.
        if (CallSession.isCallActive(this.callSession)) {
            this.callSession.peerConnection.createOffer(this.callSession.sdpConstraints, this.callSession.sdpObserver);
        }
    }
}
