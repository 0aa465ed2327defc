/*
 * Turns each batch of WebRTC stats reports for a call into running byte counts and bitrates on the
 * session's shared StatsReportParser. It then hands that parser to the session callback. Each
 * report is sorted by its type and id into one of five kinds: video send, audio send, video
 * receive, audio receive, bandwidth estimate, or active connection pair. Its raw values are stored
 * under a key for that kind. For the byte-count kinds, the new total is appended to a per-kind
 * counter and the bitrate is recomputed from all of that counter's values. State persists across
 * calls because the parser belongs to the session.
 */
package com.quickblox.videochat.webrtc;

import android.os.SystemClock;

import java.util.Map;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

import com.quickblox.core.logging.CoreLog;
import com.quickblox.videochat.webrtc.stats.BitrateMeter;
import com.quickblox.videochat.webrtc.stats.StatsReportParser;

final class CallStatsObserver implements StatsObserver {
    final CallSession callSession;

    CallStatsObserver(CallSession callSession) {
        this.callSession = callSession;
    }

    @Override
    public final void onComplete(StatsReport[] reports) {
        for (StatsReport report : reports) {
            new StringBuilder("report : id").append(report.id).append(", type :").append(report.type);
            CallSession.LOG.debug(this.callSession.tag);
            // The same session-owned parser is updated for every report, so its counters grow
            // across batches rather than being reset per call.
            StatsReportParser parser = this.callSession.statsReportParser;
            CoreLog.debug("parseStatsReport");
            String type = report.type;
            String id = report.id;
            // Only reports of type "ssrc" whose id also contains "ssrc" count as media streams.
            // Such a report whose id has neither "send" nor "recv" is ignored.
            if (type.equals("ssrc") && id.contains("ssrc")) {
                if (id.contains("send")) {
                    CoreLog.debug("parseSendSsrcStatsReport");
                    String trackId = StatsReportParser.toValueMap(report).get("googTrackId");
                    // Send streams are split by track id. For example, googTrackId "ARDAMSv0" goes
                    // to video_send. A missing track id or any other value, such as the local
                    // audio track "ARDAMSa0", falls to the audio branch.
                    if (trackId != null && trackId.contains("ARDAMSv0")) {
                        Map<String, String> map = StatsReportParser.toValueMap(report);
                        CoreLog.debug("parseVideoSendStatsReport: report=" + map.toString());
                        // Only the store and bitrate steps are timed; the elapsed milliseconds are
                        // logged after the bitrate is recomputed.
                        long uptimeMillis = SystemClock.uptimeMillis();
                        StatsReportParser.storeReport(map, "video_send", parser);
                        // A missing or non-numeric value throws NumberFormatException. That ends
                        // this batch, so onStatsReport is not reached.
                        long bytesSent = Long.parseLong(map.get("bytesSent"));
                        parser.videoSendCounter.add(bytesSent);
                        parser.videoSendBitrate = BitrateMeter.calculate(parser.videoSendCounter.values);
                        CoreLog.debug("time measure="
                                .concat(String.valueOf(SystemClock.uptimeMillis() - uptimeMillis)));
                    } else {
                        Map<String, String> map = StatsReportParser.toValueMap(report);
                        CoreLog.debug("parseAudioSendStatsReport: report=" + map.toString());
                        long uptimeMillis = SystemClock.uptimeMillis();
                        StatsReportParser.storeReport(map, "audio_send", parser);
                        long bytesSent = Long.parseLong(map.get("bytesSent"));
                        parser.audioSendCounter.add(bytesSent);
                        parser.audioSendBitrate = BitrateMeter.calculate(parser.audioSendCounter.values);
                        CoreLog.debug("time measure="
                                .concat(String.valueOf(SystemClock.uptimeMillis() - uptimeMillis)));
                    }
                } else if (id.contains("recv")) {
                    CoreLog.debug("parseRecvSsrcStatsReport");
                    Map<String, String> map = StatsReportParser.toValueMap(report);
                    // A receive report counts as video only when it carries
                    // googFrameWidthReceived; otherwise it is treated as audio.
                    if (map.get("googFrameWidthReceived") != null) {
                        CoreLog.debug("parseVideoRecvStatsReport");
                        StatsReportParser.storeReport(map, "video_rcv", parser);
                        long bytesReceived = Long.parseLong(map.get("bytesReceived"));
                        parser.videoRecvCounter.add(bytesReceived);
                        parser.videoRecvBitrate = BitrateMeter.calculate(parser.videoRecvCounter.values);
                    } else {
                        CoreLog.debug("parseAudioRecvStatsReport");
                        StatsReportParser.storeReport(map, "audio_rcv", parser);
                        long bytesReceived = Long.parseLong(map.get("bytesReceived"));
                        parser.audioRecvCounter.add(bytesReceived);
                        parser.audioRecvBitrate = BitrateMeter.calculate(parser.audioRecvCounter.values);
                    }
                }
            } else if (id.equals("bweforvideo")) {
                CoreLog.debug("parseBweStatsReport");
                Map<String, String> map = StatsReportParser.toValueMap(report);
                StatsReportParser.storeReport(map, "bwe", parser);
                // These four fields use parseValue instead of Long.parseLong and are assigned
                // directly, with no counter history.
                parser.availableSendBandwidth = StatsReportParser.parseValue(map.get("googAvailableSendBandwidth"));
                parser.availableReceiveBandwidth = StatsReportParser.parseValue(map.get("googAvailableReceiveBandwidth"));
                parser.actualEncBitrate = StatsReportParser.parseValue(map.get("googActualEncBitrate"));
                parser.targetEncBitrate = StatsReportParser.parseValue(map.get("googTargetEncBitrate"));
            } else if (type.equals("googCandidatePair")) {
                CoreLog.debug("parseConnectionStatsReport");
                Map<String, String> map = StatsReportParser.toValueMap(report);
                // Only the candidate pair flagged as the active connection updates the connection
                // counters; inactive pairs are skipped entirely, not even stored.
                if ("true".equals(map.get("googActiveConnection"))) {
                    StatsReportParser.storeReport(map, "connextion", parser);
                    long bytesReceived = Long.parseLong(map.get("bytesReceived"));
                    parser.connectionRecvCounter.add(bytesReceived);
                    parser.connectionRecvBitrate = BitrateMeter.calculate(parser.connectionRecvCounter.values);
                    long bytesSent = Long.parseLong(map.get("bytesSent"));
                    parser.connectionSendCounter.add(bytesSent);
                    parser.connectionSendBitrate = BitrateMeter.calculate(parser.connectionSendCounter.values);
                }
            }
        }

        // The callback fires once per batch, after all reports are parsed, and only when the
        // session callback implements SessionCallback.
        if ((this.callSession.sessionCallback instanceof SessionCallback)) {
            ((SessionCallback) this.callSession.sessionCallback).onStatsReport(this.callSession.statsReportParser, this.callSession);
        }
    }
}
