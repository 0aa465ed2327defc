package com.ralvarix.omnichat.hardware.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

@SuppressWarnings("deprecation")
public final class CameraSupportChecker {

    /**
     * True when the device has a camera at all.
     */
    public static boolean isCameraSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * True when a camera can be opened now, i.e. there is one and no other app holds it.
     */
    public static boolean isCameraAvailable(Context context) {
        if (!isCameraSupported(context)) return false;
        Camera camera = null;
        try {
            camera = Camera.open(0);
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) camera.release();
        }
    }

    /**
     * True for a front-facing camera, whose picture is shown mirrored; false for another or an
     * unknown index.
     */
    public static boolean isFrontCamera(int cameraIndex, Context context) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
