/*
 * Applies a first-page result on the UI thread. The rows are appended to the activity's
 * transactions list, the adapter is cleared and refilled with them, and the no-data layout is
 * requested while that list is still empty.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.activity;

import java.util.ArrayList;

public final class TransactionsLoadedRunnable implements Runnable {
    final OmniPointTransactionHistoryActivity activity;
    final ArrayList list;

    public TransactionsLoadedRunnable(final OmniPointTransactionHistoryActivity activity, final ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.transactions.addAll(this.list);
        this.activity.recyclerView.setRefreshing(false);

        this.activity.adapter.clear();
        this.activity.adapter.addAll(this.list);
        this.activity.showNoDataLayout(this.activity.transactions.size() == 0);
    }
}
