// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.VideoCapturerController (SDK not served): the capturer
// of a call's local video.
package com.quickblox.videochat.webrtc;

import org.webrtc.VideoCapturer;

public interface VideoCapturerController {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    VideoCapturer getCapturer();
}
