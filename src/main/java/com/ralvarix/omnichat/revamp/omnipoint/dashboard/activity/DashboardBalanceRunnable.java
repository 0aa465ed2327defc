/*
 * Formats the activity's balanceResult with the shared numberFormat and shows it in
 * balanceTextView, followed by the points suffix string.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity;

import com.ralvarix.omnichat.R;

public final class DashboardBalanceRunnable implements Runnable
{
    final DashboardActivity activity;
    
    public DashboardBalanceRunnable(final DashboardActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // balanceResult must be set before this runs.
        final String balance = DashboardActivity.numberFormat.format(activity.balanceResult.getBalance());
        activity.balanceTextView.setText(balance + activity.getString(R.string.pts));
    }
}
