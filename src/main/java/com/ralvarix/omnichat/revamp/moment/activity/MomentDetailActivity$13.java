package com.ralvarix.omnichat.revamp.moment.activity;

import android.widget.Toast;

import com.ralvarix.omnichat.R;

/**
 * Shows the "submitting data" message as a long toast.
 */
public final class MomentDetailActivity$13 implements Runnable                {
    final MomentDetailActivity activity;

    public MomentDetailActivity$13( MomentDetailActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public final void run(){

        Toast.makeText(activity.activityContext, R.string.multi_usage_submitting_data, Toast.LENGTH_LONG).show();
    }
}
