/*
 * Wraps a MomentDetailActivity and, when run, turns off its swipe-refresh spinner by setting
 * refreshing to false.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

public final class DetailLoadedRunnable implements Runnable                {
    final MomentDetailActivity activity;

    public DetailLoadedRunnable( MomentDetailActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public final void run() {

        activity.refreshLayout.setRefreshing(false);
    }
}
