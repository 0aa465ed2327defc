/*
 * Watches the product list's scrolling and triggers the next page load in RedeemPresenter. On each
 * scroll it stores the item count and last visible position in the presenter. It calls the
 * adapter's load-more callback once the end is within visibleThreshold rows, then sets loading so
 * later scrolls do not trigger again.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class RedeemScrollListener extends RecyclerView.OnScrollListener {
	final LinearLayoutManager layoutManager;
	final RedeemPresenter presenter;

	public RedeemScrollListener(RedeemPresenter presenter, LinearLayoutManager layoutManager) {
		this.presenter = presenter;
		this.layoutManager = layoutManager;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		this.presenter.totalItemCount = this.layoutManager.getItemCount();
		this.presenter.lastVisibleItem = this.layoutManager.findLastVisibleItemPosition();
		// With 20 items, a last visible position of 15 and a threshold of 5, the check 20 <= 20
		// holds and a load is triggered.
		if (!this.presenter.loading && this.presenter.totalItemCount <= this.presenter.lastVisibleItem + this.presenter.visibleThreshold) {
			if (this.presenter.activity.adapter.callback != null) {
				this.presenter.activity.adapter.callback.onLoadMore();
			}
			// loading is set only after the callback returns, so onLoadMore still sees it as false
			// and adds the placeholder row.
			this.presenter.loading = true;
		}
	}
}
