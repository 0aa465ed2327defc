// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.stats.StatsReportParser (SDK not served): the last
// statistics of a peer connection by kind, the byte counters of each direction and the bitrates worked out from them.
package com.quickblox.videochat.webrtc.stats;

import android.os.SystemClock;

import org.webrtc.StatsReport;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class StatsReportParser {
    public final Map<String, Map<String, String>> reports = new HashMap<>();
    public final Counter videoSendCounter = new Counter();
    public final Counter audioSendCounter = new Counter();
    public final Counter videoRecvCounter = new Counter();
    public final Counter audioRecvCounter = new Counter();
    public final Counter connectionSendCounter = new Counter();
    public final Counter connectionRecvCounter = new Counter();
    public long videoSendBitrate;
    public long audioSendBitrate;
    public long videoRecvBitrate;
    public long audioRecvBitrate;
    public long connectionSendBitrate;
    public long connectionRecvBitrate;
    public long availableSendBandwidth;
    public long availableReceiveBandwidth;
    public long actualEncBitrate;
    public long targetEncBitrate;

    public static Map<String, String> toValueMap(StatsReport report) {
        Map<String, String> map = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            map.put(value.name, value.value);
        }
        return map;
    }

    public static void storeReport(Map<String, String> report, String kind, StatsReportParser parser) {
        parser.reports.put(kind, report);
    }

    /**
     * 0 for a missing or non-numeric value.
     */
    public static long parseValue(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The last byte counts of one direction, with the time each was read.
     */
    public static final class Counter {
        private static final int WINDOW = 5;
        public final LinkedList<long[]> values = new LinkedList<>();

        public void add(long bytes) {
            values.add(new long[]{SystemClock.uptimeMillis(), bytes});
            if (values.size() > WINDOW) {
                values.removeFirst();
            }
        }
    }
}
