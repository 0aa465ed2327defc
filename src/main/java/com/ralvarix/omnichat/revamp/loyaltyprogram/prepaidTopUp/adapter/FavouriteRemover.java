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
        // A payee no longer in the list is skipped. The payee is removed at its current index,
        // then the removal is announced there.
        int index = adapter.payees.indexOf(payee);
        if (index >= 0) {
            adapter.payees.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
