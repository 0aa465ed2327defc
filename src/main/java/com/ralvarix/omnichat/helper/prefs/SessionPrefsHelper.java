package com.ralvarix.omnichat.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.videochat.webrtc.WebRtcConfig;

/**
 * Applies the call settings kept in the preferences to the call engine before a session starts.
 */
public final class SessionPrefsHelper {
    public static final String KEY_MAX_BITRATE = "call_max_bitrate";
    public static final String KEY_AUDIO_PROCESSING = "call_audio_processing";

    private SessionPrefsHelper() {
    }

    public static void applySettings(SharedPreferences prefs, Context context) {
        int maxBitrate = prefs.getInt(KEY_MAX_BITRATE, 0);
        if (maxBitrate > 0) {
            WebRtcConfig.setMaxBitrate(maxBitrate);
        }
        if (!prefs.getBoolean(KEY_AUDIO_PROCESSING, true)) {
            WebRtcConfig.disableAudioProcessing();
        }
    }
}
