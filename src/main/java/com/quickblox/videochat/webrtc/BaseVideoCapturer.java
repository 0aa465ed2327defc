/*
 * Base for video capturers that forwards start, stop and dispose calls to a WebRTC VideoCapturer
 * held in a protected field. Subclasses choose the concrete capturer. Creating an instance logs
 * its creation through the per-class logger.
 */
package com.quickblox.videochat.webrtc;

import org.webrtc.VideoCapturer;

import com.quickblox.videochat.webrtc.logging.WebRtcLogger;

abstract class BaseVideoCapturer implements VideoCapturerController {
    private static final String TAG = "m";
    private static final WebRtcLogger LOG = WebRtcLogger.getLogger(BaseVideoCapturer.class.getSimpleName());
    protected ClassTagLogger classLogger = new ClassTagLogger(this.getClass());
    /**
     * Subclasses must assign this before any capture call, because every forwarding method
     * dereferences it without a null check.
     */
    protected VideoCapturer capturer;

    public BaseVideoCapturer() {
        super();
        this.classLogger.logCreated();
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        new StringBuilder("startCapture: ").append(width).append("x").append(height).append("@").append(framerate);
        LOG.debug(TAG);
        this.capturer.startCapture(width, height, framerate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        LOG.debug(TAG);
        this.capturer.stopCapture();
    }

    @Override
    public void dispose() {
        this.capturer.dispose();
    }

    @Override
    public VideoCapturer getCapturer() {
        return this.capturer;
    }
}
