/*
 * A `Runnable` that assigns one new payee list to both the adapter and
 * `PrepaidFavouriteListActivity`, then redraws every row. The adapter's context must be that
 * activity, or the cast throws `ClassCastException`.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidFavouriteListActivity;

import java.util.ArrayList;

/**
 * Replaces the favourite payee list and refreshes the view
 */
public final class FavouriteListUpdater implements Runnable {
    final ArrayList payees;
    final FavouritePayeeAdapter adapter;

    public FavouriteListUpdater(FavouritePayeeAdapter adapter, ArrayList payees) {
        this.adapter = adapter;
        this.payees = payees;
    }

    @Override
    public void run() {
        adapter.payees = payees;
        ((PrepaidFavouriteListActivity) adapter.context).payees = payees;
        adapter.notifyDataSetChanged();
    }
}
