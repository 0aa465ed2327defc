/*
 * Copies one loaded page into RedeemHistoryActivity's list and adapter. During a refresh it
 * replaces both and stops the pull spinner; otherwise it appends. It then shows the no-data layout
 * if the list ends empty.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import java.util.ArrayList;

public final class RedeemHistoryRefreshRunnable implements Runnable {

    final RedeemHistoryActivity activity;
    final ArrayList list;

    public RedeemHistoryRefreshRunnable(RedeemHistoryActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        // With 10 rows shown and a 5-item page, a refresh leaves 5 rows and a load-more leaves 15.
        if (activity.isRefreshing) {
            if (activity.historyList.size() > 0) {
                activity.historyList.clear();
            }

            activity.historyList.addAll(list);
            activity.recyclerView.setRefreshing(false);
            activity.adapter.clear();
            activity.adapter.addAll(list);
        } else {
            activity.historyList.addAll(list);
            activity.adapter.addAll(list);
        }
        activity.showNoDataLayout(activity.historyList.size() == 0);
    }

}
