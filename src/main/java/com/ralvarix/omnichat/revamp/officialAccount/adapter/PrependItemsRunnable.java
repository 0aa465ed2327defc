/*
 * Inserts a batch of older items at the top of the adapter's list, then runs onHistoryPrepended.
 * For example, prepending 5 items to 20 reports rows 0 to 4 as inserted and shifts the old rows to
 * 5 through 24.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import java.util.ArrayList;

public final class PrependItemsRunnable implements Runnable {
    final int position;
    final ArrayList items;
    final MessageAdapter adapter;

    public PrependItemsRunnable(MessageAdapter adapter, ArrayList items) {
        this.adapter = adapter;
        this.position = 0;
        this.items = items;

    }

    @Override
    public void run() {
        adapter.messages.addAll(position, items);
        adapter.notifyItemRangeInserted(0, items.size());
        adapter.onHistoryPrepended();
    }
}
