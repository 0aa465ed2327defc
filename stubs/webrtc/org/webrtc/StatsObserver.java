// Stand-in for WebRTC's org.webrtc.StatsObserver (not served): receives a batch of statistics reports.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
