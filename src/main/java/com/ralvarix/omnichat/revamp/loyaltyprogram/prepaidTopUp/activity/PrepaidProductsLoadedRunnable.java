/*
 * Applies a loaded product list to the category screen. ProductListUpdater receives the activity's
 * adapter and the list, the refresh spinner is stopped, and the no-data layout shows when the list
 * is null or empty.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.ProductListUpdater;

import java.util.ArrayList;

    public final class PrepaidProductsLoadedRunnable implements Runnable {

        public PrepaidProductsLoadedRunnable(PrepaidCategoryListActivity activity, ArrayList list) {
            this.activity = activity;
            this.list = list;
        }

        @Override
        public void run() {
            new ProductListUpdater(activity.adapter, list).run();
            activity.stopRefreshing();
            int count = (list == null) ? 0 : list.size();
            activity.showNoDataLayout(count == 0);
        }

        final ArrayList list;
        final PrepaidCategoryListActivity activity;
    }
