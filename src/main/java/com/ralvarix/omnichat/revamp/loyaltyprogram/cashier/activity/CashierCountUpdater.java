/*
 * Runnable that updates a CashierListActivity's total label from its cashier list size against the
 * fixed cap of 50, and toggles the add button: 50 or more disables it, fewer enables it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity;

import com.ralvarix.omnichat.R;

public final class CashierCountUpdater implements Runnable {
    final CashierListActivity activity;

    public CashierCountUpdater(CashierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.totalCashierView.setText(activity.getString(R.string.total_cashier, "" + activity.cashiers.size(), "50"));
        if (activity.cashiers.size() >= 50) activity.disableAddButton();
        else activity.enableAddButton();
    }
}
