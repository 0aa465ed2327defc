package com.ralvarix.omnichat.revamp.moment.activity;

/**
 * Stops the swipe-refresh spinner; posted as a Runnable so it runs on the UI thread.
 */
public final class MomentDetailActivity$11 implements Runnable                {
    final MomentDetailActivity activity;

    public MomentDetailActivity$11( MomentDetailActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public final void run() {

        activity.refreshLayout.setRefreshing(false);
    }
}
