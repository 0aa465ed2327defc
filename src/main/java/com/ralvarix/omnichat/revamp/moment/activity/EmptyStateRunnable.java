/*
 * Holds the detail activity and, each time it runs, shows a long toast with a fixed string
 * resource through that activity's activityContext. It keeps no other state.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.widget.Toast;

import com.ralvarix.omnichat.R;

/**
 * Shows the "submitting data" message as a long toast.
 */
public final class EmptyStateRunnable implements Runnable                {
    final MomentDetailActivity activity;

    public EmptyStateRunnable( MomentDetailActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public final void run(){

        Toast.makeText(activity.activityContext, R.string.multi_usage_submitting_data, Toast.LENGTH_LONG).show();
    }
}
