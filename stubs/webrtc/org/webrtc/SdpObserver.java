// Stand-in for WebRTC's org.webrtc.SdpObserver (not served): the result of creating an offer or answer.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onCreateFailure(String error);
}
