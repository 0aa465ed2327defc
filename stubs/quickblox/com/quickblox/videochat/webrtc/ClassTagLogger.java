// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.ClassTagLogger (SDK not served): logs the life of an
// object under its class name.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.logging.WebRtcLogger;

final class ClassTagLogger {
    private final WebRtcLogger logger;

    ClassTagLogger(Class<?> type) {
        logger = WebRtcLogger.getLogger(type.getSimpleName());
    }

    void logCreated() {
        logger.debug("created");
    }
}
