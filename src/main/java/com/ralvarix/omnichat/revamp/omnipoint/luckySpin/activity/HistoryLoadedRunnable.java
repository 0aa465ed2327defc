/*
 * Applies one loaded page of lucky spin history on the UI side. It appends the items to the
 * activity's history, then either replaces or extends the adapter list depending on pageOffset. It
 * clears the presenter's isLoading flag when a page is shown, and switches the no-data layout on
 * when history is empty.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity;

import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter.LuckySpinHistoryPresenter;

import java.util.ArrayList;

public final class HistoryLoadedRunnable implements Runnable {

    final LuckySpinHistoryActivity activity;
    final ArrayList newItems;

    public HistoryLoadedRunnable(LuckySpinHistoryActivity activity, ArrayList newItems) {
        this.activity = activity;
        this.newItems = newItems;
    }

    @Override
    public final void run() {
        activity.history.addAll(newItems);

        int i = activity.pageOffset;
        if (i == 0) {
            //set LuckySpinHistoryAdapter list data and update recycler view
            LuckySpinHistoryPresenter presenter = activity.presenter;
            // On page 0 the adapter shares the newItems list itself, so later pages append into
            // that same list.
            presenter.activity.historyAdapter.spins = newItems;
            presenter.activity.historyAdapter.notifyDataSetChanged();
            presenter.isLoading = false;

            //stop the refresh indicator after a delay
            activity.messageHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.refreshLayout.setRefreshing(false);
                }
            }, 2000L);
        } else {
            //add more new loaded history items to adapter list
            LuckySpinHistoryPresenter presenter = activity.presenter;
            if (newItems.size() > 0) {
                // replace the bottom progress row with the new items
                int last = presenter.activity.historyAdapter.getItemCount() - 1;
                presenter.activity.historyAdapter.notifyItemRemoved(last);
                presenter.activity.historyAdapter.spins.remove(last);
                presenter.activity.historyAdapter.spins.addAll(newItems);
                presenter.activity.historyAdapter.notifyItemRangeInserted(last, newItems.size());
                presenter.isLoading = false;
            } else {
                try {
                    // An empty page leaves isLoading true. If the adapter list is empty or null,
                    // the removal fails and the exception is swallowed.
                    presenter.isLoading = true;
                    int last = presenter.activity.historyAdapter.getItemCount() - 1;
                    presenter.activity.historyAdapter.notifyItemRemoved(last);
                    presenter.activity.historyAdapter.spins.remove(last);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }
        activity.showNoDataLayout(activity.history.size() == 0);
    }
}
