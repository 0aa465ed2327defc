// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.stats.BitrateMeter (SDK not served): the bitrate, in
// bits per second, over a window of (time in ms, byte count) samples.
package com.quickblox.videochat.webrtc.stats;

import java.util.List;

public final class BitrateMeter {
    private BitrateMeter() {
    }

    public static long calculate(List<long[]> samples) {
        if (samples.size() < 2) {
            return 0;
        }
        long[] first = samples.get(0);
        long[] last = samples.get(samples.size() - 1);
        long millis = last[0] - first[0];
        return millis <= 0 ? 0 : (last[1] - first[1]) * 8 * 1000 / millis;
    }
}
