// Stand-in for the QuickBlox SDK's QBRTCSessionEventsCallback (obfuscated videochat.webrtc.a.h; SDK not served): what
// the opponents of a call session did.
package com.quickblox.videochat.webrtc.callback;

import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCSessionEventsCallback {
    void onUserNotAnswer(QBRTCSession session);

    void onCallRejectByUser(QBRTCSession session);

    void onCallAcceptByUser(QBRTCSession session);

    void onReceiveHangUpFromUser(QBRTCSession session, Integer userId);

    void onSessionClosed(QBRTCSession session);
}
