// Stand-in for the permission helper that the code names com.permissions.helper,
// com.permission.tracker and com.permissions.tracker (one library under three invented names; no
// public library matches). It asks for runtime permissions on the activity in currentActivity,
// shows the caller's rationale first where Android advises one, and reports each permission's
// state once the activity passes the answer to dispatchPermissionResult.
package com.permissions.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTracker {

    public enum PermissionState {
        GRANTED,
        DENIED,
        /** Denied with "don't ask again": only the app's settings can grant it now. */
        PERMANENTLY_DENIED
    }

    public interface PermissionListener {
        void onPermissionResult(PermissionReport report);

        /** The caller explains why the permissions are needed, then answers through a RationaleCallback. */
        void onShowRationale(RationaleRequest rationaleRequest, String... permissions);
    }

    public static class PermissionReport {
        public final Map<String, PermissionState> results = new HashMap<>();

        public boolean isAllGranted() {
            for (PermissionState state : results.values()) {
                if (state != PermissionState.GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class RationaleRequest {
        final PermissionListener listener;
        final String[] permissions;

        RationaleRequest(PermissionListener listener, String[] permissions) {
            this.listener = listener;
            this.permissions = permissions;
        }
    }

    /** The answer to a rationale: go on and ask, or stop and report the permissions denied. */
    public static class RationaleCallback {
        private final ActivityTracker tracker;
        private final RationaleRequest request;

        public RationaleCallback(ActivityTracker tracker, RationaleRequest request) {
            this.tracker = tracker;
            this.request = request;
            tracker.pendingRationale = request;
        }

        public void onRationaleResult(boolean proceed) {
            if (tracker.pendingRationale != request) {
                return;
            }
            tracker.pendingRationale = null;
            if (proceed) {
                tracker.ask(request);
            } else {
                request.listener.onPermissionResult(tracker.report(request.permissions, null));
            }
        }
    }

    private static final int REQUEST_CODE_BASE = 0x7A00;
    private static final ActivityTracker instance = new ActivityTracker();

    public WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final Map<Integer, RationaleRequest> pendingRequests = new HashMap<>();
    private RationaleRequest pendingRationale;
    private int nextRequest;

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Throws IllegalStateException when no activity is current. */
    public void requestPermissions(PermissionListener listener, String... permissions) {
        Activity activity = activity();
        RationaleRequest request = new RationaleRequest(listener, permissions);
        List<String> rationale = new ArrayList<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationale.add(permission);
                }
            }
        }
        if (allGranted) {
            listener.onPermissionResult(report(permissions, null));
        } else if (!rationale.isEmpty()) {
            pendingRationale = request;
            listener.onShowRationale(request, rationale.toArray(new String[0]));
        } else {
            ask(request);
        }
    }

    /** Forgets a rationale still waiting for its answer; that answer is then ignored. */
    public void clearPendingRationale() {
        pendingRationale = null;
    }

    /** The activity's onRequestPermissionsResult passes the answer here. */
    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        RationaleRequest request = pendingRequests.remove(requestCode);
        if (request != null) {
            Map<String, Integer> answers = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                answers.put(permissions[i], grantResults[i]);
            }
            request.listener.onPermissionResult(report(request.permissions, answers));
        }
    }

    private void ask(RationaleRequest request) {
        int requestCode = REQUEST_CODE_BASE + (nextRequest++ & 0xFF);
        pendingRequests.put(requestCode, request);
        ActivityCompat.requestPermissions(activity(), request.permissions, requestCode);
    }

    /**
     * Each permission's state, from the user's answers where given, else as it stands; a denial in
     * an answer that Android no longer explains is permanent.
     */
    private PermissionReport report(String[] permissions, Map<String, Integer> answers) {
        PermissionReport report = new PermissionReport();
        Activity activity = currentActivity.get();
        for (String permission : permissions) {
            Integer answer = answers == null ? null : answers.get(permission);
            PermissionState state;
            if (answer != null ? answer == PackageManager.PERMISSION_GRANTED
                    : activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                state = PermissionState.GRANTED;
            } else if (answer != null && activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                state = PermissionState.PERMANENTLY_DENIED;
            } else {
                state = PermissionState.DENIED;
            }
            report.results.put(permission, state);
        }
        return report;
    }

    private Activity activity() {
        Activity activity = currentActivity.get();
        if (activity == null) {
            throw new IllegalStateException("No current activity to ask for permissions");
        }
        return activity;
    }
}
