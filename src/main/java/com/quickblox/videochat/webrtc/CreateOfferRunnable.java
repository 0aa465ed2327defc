/*
 * Runnable that asks the session's peer connection for an SDP offer, using the session's
 * constraints and SDP observer.
 */
package com.quickblox.videochat.webrtc;

final class CreateOfferRunnable implements Runnable {
    final CallSession callSession;

    CreateOfferRunnable(CallSession callSession) {
        this.callSession = callSession;
    }

    @Override
    public final void run() {
        // The active check happens when the task runs, not when it is queued, so an offer is
        // skipped if the call ended in between.
        if (CallSession.isCallActive(this.callSession)) {
            this.callSession.peerConnection.createOffer(this.callSession.sdpConstraints, this.callSession.sdpObserver);
        }
    }
}
