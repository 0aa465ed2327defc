/*
 * Pairs a detail activity with one ApiState and, when run, shows that state's errorMsg as a long
 * toast. errorMsg is read at run time, not at construction.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.widget.Toast;

import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

/**
 * Shows the error message carried by the API state.
 */
public final class ErrorStateRunnable implements Runnable {
    final MomentDetailActivity activity;
    final ApiState state;

    public ErrorStateRunnable( MomentDetailActivity launcherActivity, ApiState apiState) {
        this.activity = launcherActivity;
        this.state = apiState;
    }

    @Override
    public final void run(){
        Toast.makeText(activity.activityContext, state.errorMsg, Toast.LENGTH_LONG).show();
    }
}
