/*
 * Holds the activity log screen that MomentActivityLogCallback reads; setting activity to null
 * makes those callbacks skip their UI updates.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import com.ralvarix.omnichat.revamp.moment.activity.MomentActivityLogActivity;

public class MomentActivityLogPresenter {
    private static final String TAG = "b";

    public MomentActivityLogActivity activity;

    public MomentActivityLogPresenter(final MomentActivityLogActivity activity) {
        this.activity = activity;
    }
}
