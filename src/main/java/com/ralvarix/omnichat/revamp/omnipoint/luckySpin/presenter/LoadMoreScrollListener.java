/*
 * Triggers loading of the next history page as the list scrolls near its end. Each scroll stores
 * the item count and last visible position on the presenter. When no load is running, it calls the
 * adapter's load-more listener and marks the presenter as loading.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final LuckySpinHistoryPresenter presenter;
    final LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LuckySpinHistoryPresenter presenter, LinearLayoutManager layoutManager) {
        super();
        this.presenter = presenter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        presenter.itemCount = layoutManager.getItemCount();
        presenter.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // This fires once the last visible row is within prefetchThreshold of the end. With 20
        // items, a threshold of 5 and row 15 visible, 20 <= 20 triggers it.
        if (!presenter.isLoading && presenter.itemCount <= (presenter.lastVisiblePosition + presenter.prefetchThreshold)) {
            if (presenter.activity.historyAdapter.loadMoreListener != null) {
                presenter.activity.historyAdapter.loadMoreListener.onLoadMore();
            }
            // This is set even when no listener is attached, so further scrolls do nothing until
            // isLoading is cleared.
            presenter.isLoading = true;
        }
    }
}
