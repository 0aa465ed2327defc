/*
 * Scroll listener for the history list. On each scroll it writes the layout manager's item count
 * and last visible position into the presenter, and calls the adapter's load-more listener when
 * the end is near and no load is in progress.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
  final LinearLayoutManager manager;
  final HistoryGrandPrizePresenter presenter;

  public LoadMoreScrollListener(HistoryGrandPrizePresenter presenter, LinearLayoutManager linearLayoutManager) {
    super();
    this.presenter = presenter;
    manager = linearLayoutManager;
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    this.presenter.totalItemCount = this.manager.getItemCount();
    this.presenter.lastVisibleItem = this.manager.findLastVisibleItemPosition();

    // Example: 20 items, last visible position 15 and threshold 5 give 20 <= 20, so a load starts;
    // at position 14, 20 <= 19 is false.
    if (!this.presenter.loading && this.presenter.totalItemCount <= (this.presenter.lastVisibleItem + this.presenter.visibleThreshold)) {
      if (this.presenter.activity.adapter.listener != null) {
        this.presenter.activity.adapter.listener.onLoadMore();
      }
      // loading is set even when the adapter has no listener, which stops further triggers until
      // the flag is cleared.
      this.presenter.loading = true;
    }
  }
}
