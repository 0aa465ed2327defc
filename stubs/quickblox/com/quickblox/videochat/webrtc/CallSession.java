// Stand-in for the QuickBlox SDK's peer channel (com.quickblox.videochat.webrtc.CallSession; SDK not served): the media
// connection to one opponent of a call, over the stand-in PeerConnection. It makes the offer, follows the connection
// state with connect and disconnect timeouts, reads the statistics once connected, and reports to its session.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.videochat.webrtc.callback.PeerEventListener;
import com.quickblox.videochat.webrtc.logging.WebRtcLogger;
import com.quickblox.videochat.webrtc.stats.StatsReportParser;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

final class CallSession {
    static final WebRtcLogger LOG = WebRtcLogger.getLogger(CallSession.class.getSimpleName());
    final String tag;
    final int userId;
    final PeerConnection peerConnection;
    final MediaConstraints sdpConstraints = new MediaConstraints();
    final SdpObserver sdpObserver;
    final StatsReportParser statsReportParser = new StatsReportParser();
    final PeerEventListener sessionCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable callTimeout = new CallTimeoutRunnable(this);
    private boolean active = true;
    private boolean connected;

    CallSession(PeerConnectionFactory factory, int userId, SessionCallback sessionCallback) {
        this.tag = "CallSession with " + userId;
        this.userId = userId;
        this.sessionCallback = sessionCallback;
        this.sdpObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                LOG.debug(tag);
            }

            @Override
            public void onCreateFailure(String error) {
                LOG.warn(tag + ": " + error);
                fail();
            }
        };
        this.peerConnection = factory.createPeerConnection(WebRtcConfig.getIceServers(), sdpConstraints,
                new ConnectionObserver());
    }

    /**
     * Makes the offer, and fails the channel when it is not connected within the connection timeout.
     */
    void start() {
        handler.postDelayed(callTimeout, WebRtcConfig.getConnectionTimeout() * 1000);
        handler.post(new CreateOfferRunnable(this));
    }

    static boolean isCallActive(CallSession callSession) {
        return callSession.active;
    }

    void handleCallTimeout() {
        if (!connected) {
            fail();
        }
    }

    static void handleConnectTimeout(CallSession callSession) {
        callSession.handleCallTimeout();
    }

    static void handleDisconnectTimeout(CallSession callSession) {
        if (!callSession.connected) {
            callSession.fail();
        }
    }

    private void fail() {
        if (active) {
            ((SessionCallback) sessionCallback).onFailed(this);
            close();
        }
    }

    void close() {
        if (active) {
            active = false;
            handler.removeCallbacksAndMessages(null);
            peerConnection.close();
        }
    }

    final class ConnectionObserver implements PeerConnection.Observer {
        final CallSession callSession = CallSession.this;

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            SessionCallback callback = (SessionCallback) sessionCallback;
            switch (state) {
                case CHECKING:
                    handler.postDelayed(new ConnectTimeoutRunnable(this), WebRtcConfig.getConnectionTimeout() * 1000);
                    break;
                case CONNECTED:
                    connected = true;
                    handler.removeCallbacksAndMessages(null);
                    callback.onConnected(callSession);
                    peerConnection.getStats(new CallStatsObserver(callSession));
                    break;
                case DISCONNECTED:
                    connected = false;
                    callback.onDisconnected(callSession);
                    handler.postDelayed(new DisconnectTimeoutRunnable(this), WebRtcConfig.getDisconnectTimeout() * 1000);
                    break;
                case FAILED:
                    fail();
                    break;
                case CLOSED:
                    callback.onClosed(callSession);
                    break;
                default:
                    break;
            }
        }
    }
}
