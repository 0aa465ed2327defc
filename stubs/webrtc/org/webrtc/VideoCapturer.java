// Stand-in for WebRTC's org.webrtc.VideoCapturer (not served): a source of video frames.
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
