/*
 * Loads the next page of MomentActivityLogActivity's log list as the user scrolls near its end. It
 * writes the item count and last visible position onto the activity, and it uses the activity's
 * loading flag so a page is not requested twice. The RecyclerView must use a LinearLayoutManager
 * or the cast fails.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    final  MomentActivityLogActivity activity;


    public EndlessRecyclerOnScrollListener( MomentActivityLogActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)  activity.recyclerView.getLayoutManager();
        activity.itemCount = linearLayoutManager.getItemCount();
        activity.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        // With 20 items and a preloadThreshold of 5, loading starts once position 15 is visible;
        // nothing in this listener clears loading again.
        if (!activity.loading && activity.itemCount <= activity.lastVisiblePosition + activity.preloadThreshold) {
            activity.page++;
             activity.loading = true;
            activity.loadLogs();
        }
    }
}
