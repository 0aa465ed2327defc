/*
 * Runnable that shows a loaded category list in a BillCategoryActivity: it stops the spinner,
 * gives the list to the adapter and redraws it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity;

import java.util.List;

public final class DisplayCategoryTask implements Runnable {
    final BillCategoryActivity activity;
    final List categories;

    public DisplayCategoryTask(BillCategoryActivity activity, List list) {
        this.activity = activity;
        this.categories = list;
    }

    @Override
    public final void run() {
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.adapter.categories = this.categories;
        activity.adapter.notifyDataSetChanged();
        // Emptiness is checked on the presenter's list, not on the list just shown.
        activity.showNoDataLayout(activity.presenter.categories.size() == 0);
    }
}
