/*
 * Wraps the camera2 API behind CameraController, choosing cameras by their position in
 * getCameraIdList. selectCamera opens a device asynchronously, and the state callback stores the
 * CameraDevice that getCameraDevice returns. release sets closeRequested and closes the device; a
 * device that finishes opening after release is closed at once in onOpened. getCamera always
 * returns null here, because this path uses CameraDevice and not the legacy Camera.
 */
package com.ralvarix.omnichat.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.ralvarix.omnichat.e.CameraController;

public class Camera2Controller implements CameraController {

    private CameraDevice cameraDevice;
    private Context context;
    private CameraManager cameraManager;
    /**
     * Keeps the last facing found by getOrientation and is returned as is when a lookup fails or
     * the lens is neither front nor back.
     */
    private int facingMode = CameraFacing.DEFAULT;
    private boolean closeRequested = false;
    private String logTag = Camera2Controller.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Camera2Controller(Context context) {
        this.context = context;

        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final CameraController selectCamera(int cameraId) {
        // cameraId is an index into getCameraIdList, not a camera2 string id. An out-of-range
        // index, like any other failure, is caught, and the method still returns this.
        try {
            String[] cams = cameraManager.getCameraIdList();
            int permission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA);
            // Without camera permission no open is tried and cameraDevice keeps its earlier value.
            if (permission != PackageManager.PERMISSION_GRANTED) {
            } else {
                closeRequested = false;
                // A null handler delivers the callbacks on the calling thread's looper.
                cameraManager.openCamera(cams[cameraId], new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice cd) {
                        cameraDevice = cd;
                        // Covers release() being called while the open was still pending.
                        if (closeRequested) {
                            release();
                        }

                    }

                    @Override
                    public void onDisconnected(CameraDevice cd) {
                        // The device is stored before release so that release can close it.
                        cameraDevice = cd;
                        release();
                    }

                    @Override
                    public void onError(CameraDevice cd, int error) {
                        cameraDevice = cd;
                        release();
                    }
                }, null);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final int getOrientation(int cameraId) {

        try {
            String[] cams = cameraManager.getCameraIdList();
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cams[cameraId]);
            // Returns a CameraFacing constant, not degrees. A null LENS_FACING fails when unboxed
            // for the comparison, and the NullPointerException catch handles it.
            if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                facingMode = CameraFacing.FRONT;
            } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                facingMode = CameraFacing.BACK;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return facingMode;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final int getCameraId() {
        try {
            String[] cams = cameraManager.getCameraIdList();
            for (int i = 0; i < cams.length; i++) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cams[i]);
                // Returns the index of the first back-facing camera, or 0 when none is found or
                // the lookup fails.
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    return i;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final Camera getCamera() {
        return null;
    }

    @Override
    public final CameraDevice getCameraDevice() {
        return cameraDevice;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void release() {
        // Set before closing so an open still in flight is closed when onOpened fires.
        // cameraDevice is not cleared, so a later release closes the same device again.
        closeRequested = true;
        try {
            if (cameraDevice != null) {
                cameraDevice.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }
}
