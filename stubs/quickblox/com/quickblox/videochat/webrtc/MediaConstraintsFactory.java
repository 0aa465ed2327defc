// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.MediaConstraintsFactory (SDK not served): the audio
// constraints; with audio processing disabled in WebRtcConfig, they turn the processing steps off.
package com.quickblox.videochat.webrtc;

import org.webrtc.MediaConstraints;

final class MediaConstraintsFactory {
    private static final String[] PROCESSING = {
            "googEchoCancellation", "googAutoGainControl", "googHighpassFilter", "googNoiseSuppression"};

    private MediaConstraintsFactory() {
    }

    static MediaConstraints create() {
        MediaConstraints constraints = new MediaConstraints();
        if (!WebRtcConfig.isAudioProcessingEnabled()) {
            for (String key : PROCESSING) {
                constraints.mandatory.add(new MediaConstraints.KeyValuePair(key, "false"));
            }
        }
        return constraints;
    }
}
