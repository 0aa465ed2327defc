/*
 * Camera access contract: choose a camera by direction, read its id and orientation, get the
 * legacy Camera or camera2 CameraDevice handle, then release.
 */
package com.ralvarix.omnichat.e;

import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;

public interface CameraController {

    CameraController selectCamera(int cameraDirection);

    public int getCameraId();

    public int getOrientation(int cameraDirection);

    public Camera getCamera();

    public CameraDevice getCameraDevice();

    public void release();
}
