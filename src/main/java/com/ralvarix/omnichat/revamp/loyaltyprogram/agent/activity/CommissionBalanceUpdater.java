/*
 * Runnable that writes the loaded commission's credit balance, with two decimals, into
 * CommissionActivity's balance text, and shows the withdraw button when that balance is above
 * zero; it never hides the button again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity;

import android.view.View;

public final class CommissionBalanceUpdater implements Runnable {

    final CommissionActivity activity;

    public CommissionBalanceUpdater(CommissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.commission != null) {
            this.activity.balanceView.setText(this.activity.amountFormat.format(this.activity.commission.getCreditBalance()));
            if (this.activity.commission.getCreditBalance() > 0) {
                this.activity.withdrawView.setVisibility(View.VISIBLE);
            }
        }
    }
}
