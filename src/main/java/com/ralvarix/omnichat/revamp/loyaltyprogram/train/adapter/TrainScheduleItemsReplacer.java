/*
 * Works as a Runnable so it can be posted to the main thread, where RecyclerView expects item
 * changes and notifyDataSetChanged to happen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import java.util.ArrayList;

// Replaces the adapter's items with the given list and refreshes it
public final class TrainScheduleItemsReplacer implements Runnable {
    final TrainScheduleAdapter adapter;
    final ArrayList list;
    final boolean refreshed;

    public TrainScheduleItemsReplacer(TrainScheduleAdapter adapter, ArrayList list) {
        this.adapter = adapter;
        this.list = list;
        this.refreshed = true;
    }

    @Override
    public void run() {
        // A null list just empties the adapter. refreshed is always true here, so onDataRefreshed
        // always receives true.
        if(adapter.items.size() > 0) {
            adapter.items.clear();
        }
        if(list != null) {
            adapter.items.addAll(list);
        }
        adapter.onDataRefreshed(refreshed);
        adapter.notifyDataSetChanged();
    }
}
