/*
 * Rebuilds the feed adapter's item list. It clears the list, then re-adds the two fixed leading
 * entries: index 0 holds the profile login for the cover header, and index 1 is a "today" date row
 * with showDate set. It then appends the new items and notifies the adapter. Because it changes
 * the list and notifies, it should run on the UI thread.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;

import java.util.ArrayList;

public final class ListRefreshRunnable implements Runnable {
    final MomentFeedAdapter adapter;
    final ArrayList newItems;

    public ListRefreshRunnable(MomentFeedAdapter adapter, ArrayList newItems) {
        this.adapter = adapter;
        this.newItems = newItems;
    }

    @Override
    public final void run() {
        adapter.items.clear();
        FriendsLoopItem markInst = new FriendsLoopItem();
        markInst.mLogin = adapter.profileLogin;
        // The header entry has to be at index 0, because getItemViewType maps position 0 to the
        // cover header whatever it holds.
        adapter.items.add(0, markInst);
        FriendsLoopItem dateInst = new FriendsLoopItem();
        dateInst.date = adapter.today;
        dateInst.showDate = true;
        adapter.items.add(1, dateInst);
        adapter.items.addAll(newItems);
        adapter.notifyDataSetChanged();
        // The base adapter's onItemsChanged hook runs only after the RecyclerView has been told
        // about the new contents.
        adapter.onItemsChanged();
    }
}
