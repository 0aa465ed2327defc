/*
 * Implements CameraController with the legacy android.hardware.Camera API, where cameras are plain
 * integer ids. selectCamera opens one, getCamera returns it and release stops and frees it.
 * getCameraDevice always returns null on this path.
 */
package com.ralvarix.omnichat.camera;

import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;

import com.ralvarix.omnichat.e.CameraController;

public final class LegacyCameraController implements CameraController {
    private Camera camera;

    @Override
    public final CameraController selectCamera(int cameraId) {
        try {
            // If opening fails the error is swallowed and camera keeps its previous value, null
            // before any successful open.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return this;
    }

    @Override
    public final int getOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Back-facing and any other facing both map to DEFAULT, so this never returns BACK.
        if( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
            return CameraFacing.FRONT;
        }else if( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
            return CameraFacing.DEFAULT;
        }else {
            return CameraFacing.DEFAULT;
        }

    }

    @Override
    public final int getCameraId() {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, camInfo);
                // Returns the first back-facing id, or 0 if none is found or the query fails.
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
        }catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    @Override
    public final Camera getCamera() {
        return camera;
    }

    @Override
    public final void release() {
        try {
            if(camera != null) {
                camera.stopPreview();
                camera.release();      // release the camera for other applications
                // Clearing the reference makes a second release() do nothing.
                camera = null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public final CameraDevice getCameraDevice() {
        return null;
    }
}
