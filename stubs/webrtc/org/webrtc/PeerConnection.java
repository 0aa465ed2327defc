// Stand-in for WebRTC's org.webrtc.PeerConnection (native media engine, not served). No media flows: an offer is
// created with an empty SDP, and the connection is reported connected to its observer, so that the calling code runs.
package org.webrtc;

import java.util.List;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);
    }

    final List<IceServer> iceServers;
    private final Observer observer;
    private IceConnectionState state = IceConnectionState.NEW;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = iceServers;
        this.observer = observer;
    }

    public void createOffer(MediaConstraints constraints, SdpObserver sdpObserver) {
        if (state == IceConnectionState.CLOSED) {
            sdpObserver.onCreateFailure("PeerConnection is closed");
            return;
        }
        // This stub answers at once with an empty SDP and then reports ICE checking and connected;
        // WebRTC calls back asynchronously with a generated offer, and ICE state moves only as
        // candidates are exchanged.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, ""));
        setState(IceConnectionState.CHECKING);
        setState(IceConnectionState.CONNECTED);
    }

    public boolean getStats(StatsObserver statsObserver) {
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    public void close() {
        setState(IceConnectionState.CLOSED);
    }

    private void setState(IceConnectionState newState) {
        state = newState;
        if (observer != null) {
            observer.onIceConnectionChange(newState);
        }
    }
}
