// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.logging.WebRtcLogger (SDK not served): the call
// engine's log, written while WebRtcConfig's debug log is on.
package com.quickblox.videochat.webrtc.logging;

import android.util.Log;

import com.quickblox.videochat.webrtc.WebRtcConfig;

public final class WebRtcLogger {
    private final String name;

    private WebRtcLogger(String name) {
        this.name = name;
    }

    public static WebRtcLogger getLogger(String name) {
        return new WebRtcLogger(name);
    }

    public void debug(String message) {
        if (WebRtcConfig.isDebugEnabled()) {
            Log.d(name, message);
        }
    }

    public void info(String message) {
        if (WebRtcConfig.isDebugEnabled()) {
            Log.i(name, message);
        }
    }

    public void warn(String message) {
        Log.w(name, message);
    }
}
