/*
 * Sets the round title on the ticket screen's roundView; it touches a view, so it has to be posted
 * to the UI thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

public final class RoundTitleRunnable implements Runnable {
    final BuyGrandPrizeTicketActivity activity;
    final String text;

    public RoundTitleRunnable(BuyGrandPrizeTicketActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.roundView.setText(this.text);
    }
}
