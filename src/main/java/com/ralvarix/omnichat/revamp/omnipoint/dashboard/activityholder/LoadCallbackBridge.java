package com.ralvarix.omnichat.revamp.omnipoint.dashboard.activityholder;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardBalanceRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.OmniPointBalanceApiResult;

/**
 * Load callback for the balance request that reports to the activity
 * held by a DashboardActivityRef, doing nothing once that activity is gone.
 */
public final class LoadCallbackBridge implements LoadCallback {

    final DashboardActivityRef activityRef;

    public LoadCallbackBridge(DashboardActivityRef activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Handler for balance query returned values
     */
    @Override
    public final void onSuccess(String response) {
        // Once the activity reference is cleared, the response is ignored.
        // Kept in a local so the UI-thread task still reaches the activity if the reference is
        // cleared before it runs.
        final DashboardActivity activity = activityRef.activity;
        if (activity == null) return;
        OmniPointBalanceApiResult result = OmniPointBalanceApiResult.fromJson(response);
        // If the response does not parse to a result, nothing happens: no balance update and no
        // dialog dismissal.
        if (result!= null) {
            activity.balanceResult = result;
            // updateBalance is posted to the UI thread rather than called here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new DashboardBalanceRunnable(activity).run();
                }
            });
        }
    }

    /**
     * Exceptions, failures and messages all close the progress dialog; only exceptions and
     * messages show a toast.
     */
    @Override
    public final void onException(String message, Exception e, int statusCode) {
        if (activityRef.activity == null) return;
        // message built for logging only
        new StringBuilder("Exception : ").append(e.getMessage());
        activityRef.activity.dismissProgressDialog();
        activityRef.activity.showToast(message);
    }

    @Override
    public final void onFailure(int errorCode, String errorMessage) {
        if (activityRef.activity == null) return;
        // message built for logging only
        new StringBuilder("Error code: ").append(errorMessage).append("\nError: ").append(errorMessage);
        activityRef.activity.dismissProgressDialog();
    }

    @Override
    public final void onMessage(String message) {
        if (activityRef.activity == null) return;
        activityRef.activity.dismissProgressDialog();
        activityRef.activity.showToast(message);
    }

}
