/*
 * Runnable that stores a reloaded merchant on a CashierListActivity, rebuilds the cashier list and
 * count from it, then stops the spinner. The merchant is set first because refreshCashiers reads
 * it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity;

import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;

public final class MerchantLoadedRunnable implements Runnable {
    final CashierListActivity activity;
    final Merchant merchant;

    public MerchantLoadedRunnable(CashierListActivity activity, Merchant merchant) {
        this.activity = activity;
        this.merchant = merchant;
    }

    @Override
    public final void run() {
        activity.merchant = merchant;
        activity.refreshCashiers();
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
