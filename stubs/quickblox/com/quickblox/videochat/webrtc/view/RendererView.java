// Stand-in for the QuickBlox SDK's video track wrapper (com.quickblox.videochat.webrtc.view.RendererView, obfuscated
// view.b_2; SDK not served): a call's video track and the renderer last attached to it.
package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class RendererView {
    public final VideoTrack videoTrack;
    private VideoRenderer renderer;

    public RendererView(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public VideoRenderer getRenderer() {
        return renderer;
    }

    public void addRenderer(VideoRenderer renderer) {
        this.renderer = renderer;
        videoTrack.addRenderer(renderer);
    }

    /**
     * Does nothing for null.
     */
    public void removeRenderer(VideoRenderer renderer) {
        if (renderer != null) {
            videoTrack.removeRenderer(renderer);
        }
    }

    public void setEnabled(boolean enabled) {
        videoTrack.setEnabled(enabled);
    }
}
