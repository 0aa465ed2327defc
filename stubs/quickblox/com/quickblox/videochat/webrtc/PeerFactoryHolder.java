// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.PeerFactoryHolder (SDK not served): holds the one
// peer connection factory of the call client, made on first use.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.videochat.webrtc.logging.WebRtcLogger;

import org.webrtc.PeerConnectionFactory;

final class PeerFactoryHolder {
    static final String TAG = PeerFactoryHolder.class.getSimpleName();
    static final WebRtcLogger LOG = WebRtcLogger.getLogger(TAG);
    final Context context;
    PeerConnectionFactory peerConnectionFactory;
    boolean aecDumpEnabled;

    PeerFactoryHolder(Context context) {
        this.context = context;
    }

    synchronized PeerConnectionFactory getFactory() {
        if (peerConnectionFactory == null) {
            peerConnectionFactory = new PeerConnectionFactory();
        }
        return peerConnectionFactory;
    }
}
