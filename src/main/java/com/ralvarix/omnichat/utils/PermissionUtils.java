package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtils {

    /**
     * Tracks the status of the permissions.
     */
    public static final class PermissionStatus {

        //This permission is granted
        public static final int GRANTED = 1;

        //On Marshmallow and above: We need to show a rationale for the need for this permission.
        public static final int RATIONALE_NEEDED = 2;

        //This permission is denied
        public static final int DENIED = 3;

        private static final int[] VALUES = { GRANTED, RATIONALE_NEEDED, DENIED };

        protected PermissionStatus() { }
    }

    /**
     * Checks to see if all permissions were granted.
     * @param context - Context
     * @param permissions - Permissions collection
     * @return returns true if all permissions were granted, otherwise false
     */
    public static boolean hasPermissions(final Context context, final String[] permissions) {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (!isRuntimePermissionSupported()) {
            return true;
        }
        // Every permission is checked.
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether our SDK version supports runtime permissions.
     * @return true if we are running Marshmallow or above, else false.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Checks permission's status.
     * If one permission is denied without a rationale, DENIED is returned; otherwise RATIONALE_NEEDED if any permission needs a rationale.
     * @param activity - current Activity
     * @param permissions - Permission
     * @return denied, permission needed, or granted (see {@link PermissionStatus} for the values)
     */
    public static int checkPermissionStatus(final Activity activity, final String[] permissions) {

        //Pre Marshmallow
        if (!isRuntimePermissionSupported()) {
            return PermissionStatus.GRANTED;
        }

        // Starts as GRANTED and only gets worse. A denial without rationale ends the loop at once,
        // so DENIED wins over an earlier RATIONALE_NEEDED.
        int permissionStatus = PermissionStatus.GRANTED;
        // Every permission is checked.
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

                //Permission Denied
                if(!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
                    // No later permission is looked at after this one.
                    permissionStatus = PermissionStatus.DENIED;
                    break;
                } else {
                    // The loop continues, so a later permission can still turn this into DENIED.
                    permissionStatus = PermissionStatus.RATIONALE_NEEDED;
                }
            }
        }
        return permissionStatus;
    }
}
