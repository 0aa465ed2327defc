package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.Payee;

/**
 * Removes a payee from the favourite list
 */
public final class FavouriteRemover implements Runnable {
    final Payee payee;
    final FavouritePayeeAdapter adapter;

    public FavouriteRemover(FavouritePayeeAdapter adapter, Payee payee) {
        this.adapter = adapter;
        this.payee = payee;
    }

    @Override
    public void run() {
        // An empty list is skipped. The removal is announced at the payee's current index, then
        // the payee is removed by equality.
        if (adapter.payees.size() != 0 && adapter.payees.indexOf(payee) <= adapter.payees.size() - 1) {
            adapter.notifyItemRemoved(adapter.payees.indexOf(payee));
            adapter.payees.remove(payee);
        }
    }
}
