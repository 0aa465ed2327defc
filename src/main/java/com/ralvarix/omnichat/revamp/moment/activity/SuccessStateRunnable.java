/*
 * A Runnable built from the detail activity and a favourite type. run() reads both fields, may log
 * an analytics event, and then shows the success toast in the activity's activityContext.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * Confirms a successful favourite.
 */
public final class SuccessStateRunnable implements Runnable                {
    final MomentDetailActivity activity;
    final int type;

    public SuccessStateRunnable( MomentDetailActivity launcherActivity, int type) {
        this.activity = launcherActivity;
        this.type = type;
    }

    @Override
    public final void run(){
        // Only image favourites (type 2) are also logged as an analytics event.
        if (type == 2){
            AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment), activity.getString(R.string.favourite_moment_photo));
        }
        // The toast is shown for every type, after any logging.
        Toast.makeText(activity.activityContext, R.string.favourite_success, Toast.LENGTH_SHORT).show();
    }
}
