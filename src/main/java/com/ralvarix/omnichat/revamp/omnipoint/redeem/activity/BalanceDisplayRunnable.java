/*
 * Formats the activity's points with the dashboard number format, appends the points suffix string
 * and writes the result into the balance view, so it must run on the main thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;

public final class BalanceDisplayRunnable implements Runnable {

    final RedeemDetailsActivity activity;

    public BalanceDisplayRunnable(RedeemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String formattedPoints = DashboardActivity.numberFormat.format(activity.points);
        activity.balanceView.setText(formattedPoints + activity.getString(R.string.pts));
    }

}
