/*
 * Appends a page of items to a MomentAdapter's list on run. It first drops a trailing null entry,
 * which the adapter shows as its progress row, and then tells the RecyclerView about the removal
 * and the insertion.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import java.util.ArrayList;

public final class AppendItemsRunnable implements Runnable
{
    final MomentAdapter adapter;
    final ArrayList newItems;

    public AppendItemsRunnable(MomentAdapter adapter, ArrayList newItems)
    {
        this.adapter = adapter;
        this.newItems = newItems;
    }

    public final void run()
    {
        if (this.adapter.items.size() > 0)
        {
            if (this.adapter.items.get(this.adapter.items.size() - 1) == null)
            {
                this.adapter.items.remove(this.adapter.items.size() - 1);
                this.adapter.notifyItemRemoved(this.adapter.items.size());
            }
        }
        // With 10 entries ending in null and 5 new items, the null is removed at index 9, then
        // inserts are reported at indices 9 through 13.
        int oldLen = this.adapter.items.size();
        this.adapter.items.addAll(this.newItems);
        this.adapter.notifyItemRangeInserted(oldLen, this.newItems.size());
        this.adapter.onItemsChanged();
        this.adapter.onDataChanged();
    }
}
