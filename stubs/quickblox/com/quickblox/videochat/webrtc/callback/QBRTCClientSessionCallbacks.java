// Stand-in for the QuickBlox SDK's QBRTCClientSessionCallbacks (obfuscated videochat.webrtc.a.b_2; SDK not served): the
// call client's sessions: a new incoming one, one left unanswered here, and one starting to close; and their events.
package com.quickblox.videochat.webrtc.callback;

import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCClientSessionCallbacks extends QBRTCSessionEventsCallback {
    void onReceiveNewSession(QBRTCSession session);

    void onUserNoActions(QBRTCSession session);

    void onSessionStartClose(QBRTCSession session);
}
