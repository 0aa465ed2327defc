package com.ralvarix.omnichat.revamp.omnipoint.dashboard.activityholder;

import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;

/**
 * Holds the DashboardActivity that balance request results are reported to.
 */
@SuppressWarnings("WeakerAccess")
public class DashboardActivityRef {

    static final String TAG = "a";

    /**
     * Callbacks check this for null before each use, so clearing it stops all reporting.
     */
    public DashboardActivity activity;

    public DashboardActivityRef(DashboardActivity activity) {
        this.activity = activity;
    }

}
