// Stand-in for the QuickBlox SDK's QBRTCClientVideoTracksCallbacks (obfuscated videochat.webrtc.a.d_2; SDK not served):
// the local and the remote video track of a call, as they become available.
package com.quickblox.videochat.webrtc.callback;

import com.quickblox.videochat.webrtc.view.RendererView;

public interface QBRTCClientVideoTracksCallbacks {
    void setLocalRenderer(RendererView renderer);

    void setRemoteRenderer(RendererView renderer);
}
