/*
 * Loads the redeemable product list page by page for RedeemActivity. RedeemScrollListener records
 * scroll positions in this presenter and triggers loadMoreListener near the end of the list. The
 * listener appends a null loading row, then fetches from the adapter's current item count.
 * loadProductPage posts parsed products to the UI thread through RedeemActivityProductsUpdater,
 * and its error paths call refreshList. The loading flag is shared with the scroll listener to
 * stop repeated triggers.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemActivityProductsUpdater;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.api.ProductListApi;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.Product;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.ProductApiResult;

import java.util.ArrayList;

public class RedeemPresenter {
	public RedeemActivity activity;
	/**
	 * RedeemScrollListener sets this to true after it triggers a load; while it is true, scrolling
	 * starts no further loads.
	 */
	public boolean loading = false;
	public LoadMoreListener loadMoreListener = new LoadMoreListener() {
		// Appends a null placeholder row that the adapter shows as a loading item.
		private void addLoadingItem() {
			// The null entry is a placeholder row, so code reading products must allow for null
			// items.
			RedeemPresenter.this.activity.adapter.products.add(null);
			// The inserted position is the last index; with 10 products, the placeholder lands at
			// position 10.
			RedeemPresenter.this.activity.adapter.notifyItemInserted(RedeemPresenter.this.activity.adapter.products.size() - 1);
		}

		@Override
		public final void onLoadMore() {
			// An empty adapter never loads more, so the first page has to come from a direct
			// loadProductPage call.
			if (RedeemPresenter.this.activity.adapter.getItemCount() != 0) {
				// page stores an item count, which is used as the request offset.
				RedeemPresenter.this.activity.page = RedeemPresenter.this.activity.adapter.getItemCount();
				// The placeholder is added only when no load is marked as running. The scroll
				// listener calls this before it sets loading, so a scroll-triggered load adds the
				// placeholder.
				if (!RedeemPresenter.this.loading) {
					RedeemPresenter.this.activity.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							addLoadingItem();
						}
					});
				}
				// The request is sent whether or not a placeholder was added.
				RedeemPresenter.this.loadProductPage(RedeemPresenter.this.activity.page);
			}
		}
	};
	int lastVisibleItem;
	int totalItemCount;
	/**
	 * Number of rows from the end at which RedeemScrollListener starts the next load.
	 */
	int visibleThreshold = 5;
	static final String TAG = "c";

	public RedeemPresenter(RedeemActivity activity) {
		this.activity = activity;
	}

	public final void loadProductPage(int offset) {
		if (activity != null) {
			ProductListApi.fetchProducts(activity, offset, new LoadCallback() {
				@Override
				public final void onSuccess(String result) {
					if (activity != null) {
						ProductApiResult apiResult = ProductApiResult.fromJson(result);
						if (apiResult != null) {
							RedeemActivity activity = RedeemPresenter.this.activity;
							ArrayList<Product> productArrayList = apiResult.getProductArrayList();
							// Products are applied on the UI thread, because the network callback
							// may not run there.
							activity.runOnUiThread(new RedeemActivityProductsUpdater(activity, productArrayList));
						}
					}
				}

				@Override
				public final void onException(String result, Exception e, int callType) {
					if (activity != null) {
						new StringBuilder("Exception : ").append(e.getMessage());
						RedeemPresenter.this.activity.showToast(result);
						// Every error path calls refreshList so the list can redraw after a failed
						// load.
						RedeemPresenter.this.activity.refreshList();
					}
				}

				@Override
				public final void onFailure(int code, String msg) {
					if (activity != null) {
						new StringBuilder("Error code: ").append(msg).append("\nError: ").append(msg);
						RedeemPresenter.this.activity.refreshList();
					}
				}

				@Override
				public final void onMessage(String msg) {
					if (activity != null) {
						RedeemPresenter.this.activity.showToast(msg);
						RedeemPresenter.this.activity.refreshList();
					}
				}
			});
		}
	}
}
