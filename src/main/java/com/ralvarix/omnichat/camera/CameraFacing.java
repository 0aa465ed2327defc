package com.ralvarix.omnichat.camera;

/**
 * Which way a camera looks, as the camera controllers report it.
 */
public final class CameraFacing {
    public static final int DEFAULT = 0;
    public static final int FRONT = 1;
    public static final int BACK = 2;

    private CameraFacing() {
    }
}
