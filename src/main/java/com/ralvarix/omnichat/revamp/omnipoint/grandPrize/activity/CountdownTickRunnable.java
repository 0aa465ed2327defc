/*
 * Writes a remaining time, formatted by AppDateUtils.formatDuration, into the ticket screen's
 * countdown view; it touches a view, so it must be posted to the UI thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

import com.ralvarix.omnichat.utils.AppDateUtils;

public final class CountdownTickRunnable implements Runnable {
    final BuyGrandPrizeTicketActivity activity;
    final long time;

    public CountdownTickRunnable(BuyGrandPrizeTicketActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }


    @Override
    public void run() {
        activity.countdownView.setText(AppDateUtils.formatDuration(time));
    }
}
