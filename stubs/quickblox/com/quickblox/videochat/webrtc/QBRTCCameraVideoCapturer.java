// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.QBRTCCameraVideoCapturer (a camera; SDK not served):
// a call's camera, starting on the front one, over the stand-in Camera1Capturer; a switch updates the media manager's
// camera index.
package com.quickblox.videochat.webrtc;

import android.hardware.Camera;

import org.webrtc.Camera1Capturer;
import org.webrtc.CameraVideoCapturer;

public class QBRTCCameraVideoCapturer extends BaseVideoCapturer {
    private final LocalMediaManager mediaManager;

    QBRTCCameraVideoCapturer(CameraVideoCapturer.CameraEventsHandler eventsHandler, LocalMediaManager mediaManager) {
        int cameraId = 0;
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            if (Camera1Capturer.isFrontFacing(id)) {
                cameraId = id;
                break;
            }
        }
        this.capturer = new Camera1Capturer(cameraId, eventsHandler);
        this.mediaManager = mediaManager;
        mediaManager.cameraIndex = cameraId;
    }

    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        final Camera1Capturer camera = (Camera1Capturer) capturer;
        camera.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                mediaManager.cameraIndex = camera.getCameraId();
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchDone(isFrontCamera);
                }
            }

            @Override
            public void onCameraSwitchError(String error) {
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchError(error);
                }
            }
        });
    }
}
