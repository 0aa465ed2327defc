/*
 * Appends a later page of transactions to the history activity's adapter, and
 * MoreTransactionsCallback posts it with runOnUiThread so the adapter changes on the UI thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.activity;

import java.util.ArrayList;

public final class MoreTransactionsRunnable implements Runnable {
    final OmniPointTransactionHistoryActivity activity;
    final ArrayList list;

    public MoreTransactionsRunnable(final OmniPointTransactionHistoryActivity activity, final ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        activity.adapter.addAll(this.list);
    }
}
