/*
 * Requests sets of runtime permissions for app features through ActivityTracker and reports the
 * outcome to a PermissionCallback. Each public request method picks its permissions and rationale
 * string ids and passes them to requestPermissions. That method's listener calls onGranted only
 * when every permission is granted and any requested camera or microphone is present. Otherwise it
 * shows a dialog naming the denied permission groups and the rationales, and the dialog's buttons
 * call onDenied. When the tracker asks for a rationale first, RationaleDialog shows a message of
 * the same shape, built with getPermissionGroupName.
 */
package com.ralvarix.omnichat.customutils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.permissions.helper.ActivityTracker;
import com.permissions.helper.RationaleDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.hardware.camera.CameraSupportChecker;
import com.ralvarix.omnichat.utils.AudioUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PermissionUtils {
    /**
     * onGranted comes from the permission result. onDenied comes from a denial dialog button, from
     * a failed dialog show, or from an exception while starting the request.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Because CAMERA is in the list, the result also depends on CameraSupportChecker, so a device
     * without a usable camera gets the denial dialog even after the grant.
     */
    public static void requestCameraPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_scan_qr_code);

        requestPermissions(context, callback, rationaleStringIds, Manifest.permission.CAMERA);
    }

    /**
     * Both storage permissions map to the storage group, so a denial lists that group once while
     * both rationale lines are shown.
     */
    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_pick_picture);
        rationaleStringIds.add(R.string.permission_rationale_feature_pick_video);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only the camera hardware check applies here, and storage is requested as write only, without
     * READ_EXTERNAL_STORAGE.
     */
    public static void requestCameraStoragePermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_take_picture);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Both hardware checks apply: the request counts as granted only when a camera and a
     * microphone are available.
     */
    public static void requestTakeVideoPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_take_video);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * RECORD_AUDIO makes the result also depend on AudioUtils.isMicrophoneAvailable.
     */
    public static void requestVoiceCallPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_voice_call);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Uses the same camera and microphone checks as the video recording request, but without the
     * storage permission.
     */
    public static void requestVideoCallPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_video_call);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Fine and coarse location both map to the location group, so a denial names location once.
     */
    public static void requestLocationPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_share_location);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Asks for the same permissions as requestLocationPermission; only the rationale text differs.
     */
    public static void requestAutoFillAreaCodePermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_auto_fill_area_code);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * No hardware check applies, so the outcome depends only on the grant state of READ_CONTACTS.
     */
    public static void requestContactsPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_recommend_new_friends);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.READ_CONTACTS);
    }

    /**
     * Asks for the same permissions as requestOpenMediaPermission in the other order. Because
     * groups are deduplicated, the message differs only in having one rationale line instead of
     * two.
     */
    public static void requestSaveMediaPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_save_media_to_storage);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The save-media rationale comes first, so the message lists it above the open-media line.
     */
    public static void requestOpenMediaPermission(Context context, PermissionCallback callback) {
        ArrayList<Integer> rationaleStringIds = new ArrayList<>();
        rationaleStringIds.add(R.string.permission_rationale_feature_save_media_to_storage);
        rationaleStringIds.add(R.string.permission_rationale_feature_open_media_from_storage);

        requestPermissions(context, callback, rationaleStringIds,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the request on the ActivityTracker singleton and answers through the listener below.
     * rationaleStringIds supplies the feature lines for both the rationale message and the denial
     * message. An exception while starting the request ends in onDenied.
     */
    public static void requestPermissions(final Context context,
                                          final PermissionCallback callback,
                                          final ArrayList<Integer> rationaleStringIds,
                                          final String... permissions) {
        try {
            ActivityTracker.getInstance().requestPermissions(new ActivityTracker.PermissionListener() {
                @Override
                public void onPermissionResult(ActivityTracker.PermissionReport report) {
                    // A full grant still fails when CAMERA was requested and the device has no
                    // camera. For example, CAMERA granted on a device without a camera sets
                    // granted to false.
                    boolean granted = report.isAllGranted() && !(permissions != null
                            && Arrays.asList(permissions).contains(Manifest.permission.CAMERA)
                            && !CameraSupportChecker.isCameraAvailable(context));
                    // Applies the same rule to RECORD_AUDIO and the microphone, combined with the
                    // camera result.
                    granted = granted && !(permissions != null
                            && Arrays.asList(permissions).contains(Manifest.permission.RECORD_AUDIO)
                            && !AudioUtils.isMicrophoneAvailable());

                    if (granted) {
                        callback.onGranted();
                    } else {
                        // When the denial came only from a missing camera or microphone, every
                        // result is GRANTED, so this list stays empty and the message names no
                        // group.
                        ArrayList<String> deniedPermissions = new ArrayList<>();
                        boolean neverAskAgain = false;
                        // Only permissions present in report.results are judged. A permission
                        // missing from the results is neither listed as denied nor checked for a
                        // permanent denial.
                        for (String permission : permissions) {
                            if (new HashMap<>(report.results).containsKey(permission)) {
                                // Any state other than GRANTED, including a permanent denial,
                                // counts as denied.
                                if (!(report.results.containsKey(permission) && report.results.get(permission) == ActivityTracker.PermissionState.GRANTED))
                                    deniedPermissions.add(permission);
                                // One permanently denied permission is enough to switch the dialog
                                // to the variant with a settings button.
                                if (report.results.containsKey(permission) && report.results.get(permission) == ActivityTracker.PermissionState.PERMANENTLY_DENIED)
                                    neverAskAgain = true;
                            }
                        }

                        String deniedPermissionsGroups = "";
                        // The set removes duplicate group names; for example, READ and
                        // WRITE_EXTERNAL_STORAGE give one storage line. The lines then follow the
                        // set's iteration order, not the request order.
                        HashSet<String> deniedPermissionGroups = new HashSet<>();
                        ArrayList<String> deniedPermissionGroupList = new ArrayList<>();

                        for (String permission : deniedPermissions) {
                            deniedPermissionGroups.add(context.getString(getPermissionGroupName(permission)));
                        }

                        deniedPermissionGroupList.addAll(deniedPermissionGroups);

                        for (String permissionGroup : deniedPermissionGroupList) {
                            // Each group becomes one indented line: the four-space string, the
                            // group name, then a newline.
                            deniedPermissionsGroups += context.getString(R.string.permission_four_spaces) + permissionGroup + "\n";
                        }

                        // Add permission rationalization
                        String permissionRationalization = "";
                        for (int id : rationaleStringIds) {
                            permissionRationalization += context.getString(R.string.permission_four_spaces)
                                    + context.getString(id) + "\n";
                        }

                        // The message is the general denial text, then the group lines, then the
                        // second part of the text, then one indented line per rationale id.
                        final String message = context.getString(R.string.permission_denied_general)
                                + deniedPermissionsGroups
                                + context.getString(R.string.permission_denied_general_part2) + permissionRationalization;

                        // With a context that is not an Activity, or with a finishing activity, no
                        // dialog is shown and neither callback is called for this denial.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // Because the dialog is not cancelable, back presses and outside
                            // touches do not close it; the buttons below each call onDenied.
                            builder.setTitle(R.string.app_name).setCancelable(false);

                            String extension = "";
                            // After a permanent denial the system prompt no longer appears, so the
                            // dialog adds instructions and a button that opens the app's settings.
                            if (neverAskAgain) {
                                extension = "\n" + context.getString(R.string.permission_denied_general_instructions);

                                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                callback.onDenied();
                                            }
                                        })
                                        .setPositiveButton(R.string.settings,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // onDenied runs before the settings screen opens, so
                                                        // the caller treats the request as denied even if
                                                        // the user then grants it in settings.
                                                        callback.onDenied();

                                                        if (context != null) {
                                                            Intent mIntent = new Intent();
                                                            mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                            // The "package:" URI selects this app's details
                                                            // page.
                                                            mIntent.setData(Uri.parse("package:" + context.getPackageName()));
                                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
                                                            // settings page from staying in the back stack or
                                                            // the recents list.
                                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                            context.startActivity(mIntent);
                                                        }
                                                    }
                                                });
                            } else {
                                extension = "";

                                // Without a permanent denial the dialog has one neutral OK button
                                // and no settings link, so the request can be made again later.
                                builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callback.onDenied();
                                    }
                                });
                            }
                            try {
                                // If creating or showing the dialog throws, the caller is still
                                // told onDenied.
                                builder.setMessage(message + extension).create().show();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                callback.onDenied();
                            }
                        }
                    }
                }

                @Override
                public void onShowRationale(ActivityTracker.RationaleRequest rationaleRequest, String... permissions) {
                    ActivityTracker activityTracker = ActivityTracker.getInstance();

                    String title = context.getString(R.string.app_name);
                    String deniedPermissionsGroups = "";
                    HashSet<String> deniedPermissionGroups = new HashSet<>();
                    ArrayList<String> deniedPermissionGroupList = new ArrayList<>();

                    for (String permission : permissions) {
                        deniedPermissionGroups.add(context.getString(getPermissionGroupName(permission)));
                    }

                    deniedPermissionGroupList.addAll(deniedPermissionGroups);

                    for (String permissionGroup : deniedPermissionGroupList) {
                        deniedPermissionsGroups += context.getString(R.string.permission_four_spaces) + permissionGroup + "\n";
                    }

                    // Add permission rationalization
                    String permissionRationalization = "";
                    for (int id : rationaleStringIds) {
                        permissionRationalization += context.getString(R.string.permission_four_spaces) + context.getString(id) + "\n";
                    }

                    String message = context.getString(R.string.permission_rationale_general)
                            + deniedPermissionsGroups
                            + context.getString(R.string.permission_rationale_general_part2) + permissionRationalization;

                    // The pending rationale is cleared before the dialog is built. The
                    // RationaleCallback receives the tracker and this request, which ties the
                    // dialog's answer to this request.
                    activityTracker.clearPendingRationale();
                    RationaleDialog rationaleDialog = RationaleDialog.newInstance(title, message);
                    rationaleDialog.callback = new ActivityTracker.RationaleCallback(activityTracker, rationaleRequest);
                    // The dialog is placed on the fragment manager of the tracker's current
                    // activity, which may differ from the context passed in.
                    rationaleDialog.show(activityTracker.currentActivity.get().getFragmentManager(), RationaleDialog.TAG);
                }
            }, permissions);
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onDenied();
        }
    }

    /**
     * Maps a permission to the string id of its group name, comparing without regard to case. Each
     * test passes the permission on to the next group; for example, WRITE_EXTERNAL_STORAGE passes
     * every outer test and reaches the storage branch. A permission that matches none of the lists
     * reaches the innermost else and gets the phone group.
     */
    private static int getPermissionGroupName(String permission) {
        // String resource id of the permission group name.
        int permissionGroupName;

        if (!permission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR)
                && !permission.equalsIgnoreCase(Manifest.permission.WRITE_CALENDAR)) {
            if (!permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                if (!permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)
                        && !permission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)
                        && !permission.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS)) {
                    if (!permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                            && !permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (!permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                            // The phone group covers these call permissions and is also the
                            // fallback for unmatched permissions.
                            if (!permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)
                                    && !permission.equalsIgnoreCase(Manifest.permission.CALL_PHONE)
                                    && !permission.equalsIgnoreCase(Manifest.permission.READ_CALL_LOG)
                                    && !permission.equalsIgnoreCase(Manifest.permission.WRITE_CALL_LOG)
                                    && !permission.equalsIgnoreCase(Manifest.permission.ADD_VOICEMAIL)
                                    && !permission.equalsIgnoreCase(Manifest.permission.USE_SIP)
                                    && !permission.equalsIgnoreCase(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                                if (!permission.equalsIgnoreCase(Manifest.permission.BODY_SENSORS)) {
                                    if (!permission.equalsIgnoreCase(Manifest.permission.SEND_SMS)
                                            && !permission.equalsIgnoreCase(Manifest.permission.RECEIVE_SMS)
                                            && !permission.equalsIgnoreCase(Manifest.permission.READ_SMS)
                                            && !permission.equalsIgnoreCase(Manifest.permission.RECEIVE_WAP_PUSH)
                                            && !permission.equalsIgnoreCase(Manifest.permission.RECEIVE_MMS)) {
                                        if (!permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
                                                && !permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            permissionGroupName = R.string.permission_group_phone;
                                        } else {
                                            permissionGroupName = R.string.permission_group_storage;
                                        }
                                    } else {
                                        permissionGroupName = R.string.permission_group_sms;
                                    }
                                } else {
                                    permissionGroupName = R.string.permission_group_sensors;
                                }
                            } else {
                                permissionGroupName = R.string.permission_group_phone;
                            }
                        } else {
                            permissionGroupName = R.string.permission_group_microphone;
                        }
                    } else {
                        permissionGroupName = R.string.permission_group_location;
                    }
                } else {
                    permissionGroupName = R.string.permission_group_contacts;
                }
            } else {
                permissionGroupName = R.string.permission_group_camera;
            }
        } else {
            permissionGroupName = R.string.permission_group_calendar;
        }

        return permissionGroupName;
    }
}
