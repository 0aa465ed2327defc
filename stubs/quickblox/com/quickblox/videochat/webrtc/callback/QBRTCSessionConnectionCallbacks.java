// Stand-in for the QuickBlox SDK's QBRTCSessionConnectionCallbacks (obfuscated videochat.webrtc.a.f_2; SDK not
// served): how the media connection of a call session goes, and its state changes.
package com.quickblox.videochat.webrtc.callback;

import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCSessionConnectionCallbacks {
    void onConnecting(QBRTCSession session);

    void onConnectFailed(QBRTCSession session);

    void onConnectionClosedForUser(BaseSession session);

    void onDisconnectedFromUser(BaseSession session);

    void onConnectedToUser(BaseSession session);

    void onStateChanged(BaseSession.QBRTCSessionState state);
}
