// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.callback.PeerEventListener (SDK not served): the
// listener type a peer connection reports to.
package com.quickblox.videochat.webrtc.callback;

public interface PeerEventListener {
}
