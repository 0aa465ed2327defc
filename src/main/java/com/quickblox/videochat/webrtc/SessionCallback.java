/*
 * Lifecycle and stats callbacks for a call session, on top of peer events. Stats reports reach it
 * only when the session's callback implements this interface.
 */
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.callback.PeerEventListener;
import com.quickblox.videochat.webrtc.stats.StatsReportParser;

interface SessionCallback extends PeerEventListener {
    /**
     * Receives the session's shared, cumulative parser once after each stats batch.
     */
    void onStatsReport(StatsReportParser statsParser, CallSession session);
    void onConnected(CallSession session);
    void onDisconnected(CallSession session);
    void onFailed(CallSession session);
    void onClosed(CallSession session);
}
