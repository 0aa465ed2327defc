// Stand-in for the QuickBlox SDK's renderer settings (obfuscated view.c_2 with builder c_2.a_2; SDK not served):
// whether a video view is mirrored.
package com.quickblox.videochat.webrtc.view;

public final class RendererConfig {
    private RendererConfig() {
    }

    public static final class Builder {
        public boolean mirror;
    }
}
