/*
 * Writes the activity's point balance into its balance view, formatted with the dashboard's shared
 * number format and followed by the points suffix. Since it sets view text, it must run on the
 * main thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;

public final class RedeemActivityBalanceUpdater implements Runnable {

    final RedeemActivity activity;

    public RedeemActivityBalanceUpdater(RedeemActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        String formattedPoints = DashboardActivity.numberFormat.format(activity.points);
        activity.balanceView.setText(formattedPoints + activity.getString(R.string.pts));
    }
}
