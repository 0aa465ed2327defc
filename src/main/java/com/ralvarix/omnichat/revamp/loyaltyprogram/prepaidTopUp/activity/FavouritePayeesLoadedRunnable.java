/*
 * Applies a freshly loaded payee list to the favourites screen. It hands the activity's adapter
 * and the list to FavouriteListUpdater, stops the refresh spinner, and shows the no-data layout
 * when the list is null or empty.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.FavouriteListUpdater;

import java.util.ArrayList;

    public final class FavouritePayeesLoadedRunnable implements Runnable {

        public FavouritePayeesLoadedRunnable(PrepaidFavouriteListActivity activity, ArrayList payees) {
            this.activity = activity;
            this.payees = payees;
        }

        @Override
        public void run() {
            new FavouriteListUpdater(activity.adapter, payees).run();
            activity.stopRefreshing();
            int count = (payees == null) ? 0 : payees.size();
            activity.showNoDataLayout(count == 0);
        }

        final ArrayList payees;
        final PrepaidFavouriteListActivity activity;
    }
