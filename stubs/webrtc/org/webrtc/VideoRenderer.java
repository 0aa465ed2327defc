// Stand-in for WebRTC's org.webrtc.VideoRenderer (native, not served): ties a video track to the view that would draw its frames.
package org.webrtc;

public class VideoRenderer {
    public final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * A view that shows the frames of a track.
     */
    public interface Callbacks {
    }
}
