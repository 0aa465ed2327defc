/*
 * Process-wide WebRTC settings held in static fields, with defaults set in the static initializer
 * and read or written through static accessors. Writes have no synchronization, so a value changed
 * on one thread is not guaranteed to be visible to others at once. Only some fields have setters;
 * connection and disconnect timeouts, ICE servers and start time keep their initializer values
 * unless changed elsewhere in this class.
 */
package com.quickblox.videochat.webrtc;

import java.util.List;

import org.webrtc.PeerConnection;

public final class WebRtcConfig {
    private static long connectionTimeout;
    private static long disconnectTimeout;
    private static Integer maxBitrate;
    private static Integer minBitrate;
    private static List<PeerConnection.IceServer> iceServers;
    private static boolean audioProcessingEnabled;
    private static long startTime;
    /**
     * Defaults to 10 when nothing has called setMaxOpponentsCount.
     */
    private static int maxOpponentsCount = 10;
    /**
     * This is false by default because it is left unset.
     */
    private static boolean debugEnabled;

    static {
        // These defaults hold until a setter runs: connect timeout 5, disconnect timeout 60, both
        // bitrate bounds 10, no ICE servers, and audio processing on.
        WebRtcConfig.connectionTimeout = 5;
        WebRtcConfig.disconnectTimeout = 60;
        WebRtcConfig.maxBitrate = Integer.valueOf(10);
        WebRtcConfig.minBitrate = Integer.valueOf(10);
        WebRtcConfig.iceServers = null;
        WebRtcConfig.audioProcessingEnabled = true;
        WebRtcConfig.startTime = 0;
    }

    /**
     * Any Integer is stored as given, including null; minBitrate has no setter, so only the upper
     * bound can change.
     */
    public static void setMaxBitrate(Integer bitrate) {
        WebRtcConfig.maxBitrate = bitrate;
    }

    public static long getConnectionTimeout() {
        return WebRtcConfig.connectionTimeout;
    }

    public static long getDisconnectTimeout() {
        return WebRtcConfig.disconnectTimeout;
    }

    /**
     * This returns null unless the list was assigned, because the initializer leaves it null.
     */
    public static List<PeerConnection.IceServer> getIceServers() {
        return WebRtcConfig.iceServers;
    }

    /**
     * There is no matching enable call, so after this audio processing stays off for the rest of
     * the process.
     */
    public static void disableAudioProcessing() {
        WebRtcConfig.audioProcessingEnabled = false;
    }

    public static boolean isAudioProcessingEnabled() {
        return WebRtcConfig.audioProcessingEnabled;
    }

    public static long getStartTime() {
        return WebRtcConfig.startTime;
    }

    /**
     * The most opponents a new session may have.
     */
    public static void setMaxOpponentsCount(int count) {
        // The value is stored without checking, so zero or a negative count is kept as given.
        WebRtcConfig.maxOpponentsCount = count;
    }

    public static int getMaxOpponentsCount() {
        return WebRtcConfig.maxOpponentsCount;
    }

    /**
     * Turns the call engine's debug log on or off.
     */
    public static void setDebugEnabled(boolean enabled) {
        WebRtcConfig.debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return WebRtcConfig.debugEnabled;
    }
}
