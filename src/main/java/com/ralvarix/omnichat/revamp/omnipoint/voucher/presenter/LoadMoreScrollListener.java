/*
 * On every scroll, copies the layout manager's item count and last visible position into the
 * presenter's shared fields, and asks the adapter's load-more listener for the next page once the
 * user nears the end while no load is flagged as running.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final MyVoucherListPresenter presenter;
    private final LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(MyVoucherListPresenter presenter, LinearLayoutManager layoutManager) {
        this.presenter = presenter;
        this.layoutManager = layoutManager;
    }

    /**
     * Load more items when get to the end of list
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        presenter.totalItemCount = layoutManager.getItemCount();
        presenter.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Fires when at most visibleThreshold items lie past the last visible one: with 20 items,
        // last visible position 15 and threshold 5, 20 <= 20 triggers a load.
        if (!presenter.loading
                && (presenter.totalItemCount <= (presenter.lastVisiblePosition + presenter.visibleThreshold))) {
            if (presenter.activity.voucherAdapter.listener != null) {
                presenter.activity.voucherAdapter.listener.onLoadMore();
            }
            // Set after the call whether or not a listener exists, so further scroll events
            // trigger nothing until loading is reset.
            presenter.loading = true;
        }
    }
}
