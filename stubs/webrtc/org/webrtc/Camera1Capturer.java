// Stand-in for WebRTC's org.webrtc.Camera1Capturer (a camera device, not served): keeps which of the device's cameras is
// in use, switches between them and reports open, close and switch through the callbacks; it captures no frames.
package org.webrtc;

import android.hardware.Camera;

public class Camera1Capturer implements CameraVideoCapturer {
    private final CameraEventsHandler eventsHandler;
    private int cameraId;
    private boolean capturing;

    public Camera1Capturer(int cameraId, CameraEventsHandler eventsHandler) {
        this.cameraId = cameraId;
        this.eventsHandler = eventsHandler;
    }

    public int getCameraId() {
        return cameraId;
    }

    public static boolean isFrontFacing(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // Unlike WebRTC's Camera1Capturer, which opens the camera and passes its frames on, this
        // stub opens nothing and delivers no frames, so onFirstFrameAvailable is not called here.
        capturing = true;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening("Camera " + cameraId);
        }
    }

    @Override
    public void stopCapture() {
        if (capturing && eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
        capturing = false;
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        cameraId = (cameraId + 1) % count;
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(isFrontFacing(cameraId));
        }
    }
}
