/*
 * Applies one loaded page of purchase history to HistoryGrandPrizeActivity's adapter; it touches
 * views, so it must run on the UI thread. Page 0 replaces the adapter list, while a later page
 * removes the last row (the loading footer) and appends its items. An empty later page only
 * removes that row. Each path ends by toggling the no-data layout from the activity's accumulated
 * list.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizePurchaseHistory;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.HistoryGrandPrizePresenter;

import java.util.ArrayList;

public final class AddHistoryRunnable implements Runnable {
    final HistoryGrandPrizeActivity activity;
    final ArrayList histories;

    public AddHistoryRunnable(HistoryGrandPrizeActivity activity, ArrayList histories) {
        this.activity = activity;
        this.histories = histories;
    }

    @Override
    public void run() {

        activity.histories.addAll(histories);

        if( activity.pageIndex == 0 ) {
            // reset
            HistoryGrandPrizePresenter historyPresenter = activity.presenter;
            ArrayList<GrandPrizePurchaseHistory> resultCopy = new ArrayList<>(histories);
            historyPresenter.activity.adapter.purchaseHistories = resultCopy;
            historyPresenter.activity.adapter.notifyDataSetChanged();
            historyPresenter.loading = false;

            // The pull-to-refresh spinner is stopped two seconds later rather than at once.
            activity.messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.refreshLayout.setRefreshing(false);
                }
            }, 2000L);

        } else {
            HistoryGrandPrizePresenter historyPresenter = activity.presenter;
            ArrayList res = histories;
            // append
            if (res.size() > 0) {

                // For example, with 10 rows plus the footer the count is 11, so position 10 is
                // removed and a 5-item page is inserted at positions 10 to 14.
                int scrollPosition = historyPresenter.activity.adapter.getItemCount() - 1;
                historyPresenter.activity.adapter.notifyItemRemoved(scrollPosition);

                historyPresenter.activity.adapter.purchaseHistories.remove(scrollPosition);
                historyPresenter.activity.adapter.purchaseHistories.addAll(res);
                historyPresenter.activity.adapter.notifyItemRangeInserted(scrollPosition, res.size());

                historyPresenter.loading = false;

            } else {
                // If the list is empty, the index is -1 and remove throws, which the catch
                // absorbs.
                try {
                    // After an empty page, loading stays true, unlike the other two paths, which
                    // reset it to false.
                    historyPresenter.loading = true;

                    int scrollPosition = historyPresenter.activity.adapter.getItemCount() - 1;
                    historyPresenter.activity.adapter.notifyItemRemoved(scrollPosition);
                    historyPresenter.activity.adapter.purchaseHistories.remove(scrollPosition);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }

        activity.showNoDataLayout(activity.histories.size() == 0);
    }
}
