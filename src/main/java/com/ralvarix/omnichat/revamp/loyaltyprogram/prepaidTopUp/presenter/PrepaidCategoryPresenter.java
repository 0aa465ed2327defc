/*
 * Loads the prepaid products of one type into the category list screen. loadProducts shows a
 * loading state and requests the list through PrepaidRequests with an empty keyword. On a good
 * result it stores the payment detail on the activity and posts PrepaidProductsLoadedRunnable with
 * the products to the UI thread. A null or not-OK result is routed through onMessage, so it gets
 * the same toast, refresh stop and CategoryRetry as a network error; a parse exception instead
 * shows a toast and the no-data layout.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.ProductCover;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.request.PrepaidRequests;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidProductsLoadedRunnable;

public class PrepaidCategoryPresenter {
	private static final String TAG = "a";
   /**
    * Read again by every callback when the reply arrives, and also by CategoryRetry through
    * loadProducts.
    */
   public PrepaidCategoryListActivity activity;

	public PrepaidCategoryPresenter(PrepaidCategoryListActivity activity) {
		this.activity = activity;
	}

	public final void loadProducts(final String type) {
		if (this.activity == null) {
			return;
		}

		// The full-screen loading layout is shown only when no products are shown yet, for example
		// on the first load when products is null or empty. A refresh of a filled list keeps the
		// list visible.
		this.activity.showLoadingLayout((this.activity.products == null ? 0 : this.activity.products.size()) == 0);
		PrepaidRequests.listProducts(this.activity, "", type, new LoadCallback() {
			@Override
			public final void onSuccess(String response) {
				if (PrepaidCategoryPresenter.this.activity == null) {
					return;
				}
				try {
					ProductCover productCover = new Gson().fromJson(response, ProductCover.class);
					if (productCover != null && productCover.isResultOK()) {
						// The payment detail is set before the runnable is posted, so it is in
						// place by the time the new products are shown.
						PrepaidCategoryPresenter.this.activity.paymentDetail = productCover.getPaymentDetail();
						PrepaidCategoryPresenter.this.activity.runOnUiThread(new PrepaidProductsLoadedRunnable(PrepaidCategoryPresenter.this.activity, productCover.getProducts()));
					} else {
						// Calls this callback's own onMessage, reusing its toast, refresh stop and
						// retry handling.
						onMessage(PrepaidCategoryPresenter.this.activity.getString(R.string.multi_usage_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error shows the no-data layout only when the list is empty; an
					// existing list stays on screen.
					PrepaidCategoryPresenter.this.activity.showToast(PrepaidCategoryPresenter.this.activity.getString(R.string.multi_usage_error));
					PrepaidCategoryPresenter.this.activity.showNoDataLayout((PrepaidCategoryPresenter.this.activity.products == null ? 0 : PrepaidCategoryPresenter.this.activity.products.size()) == 0);
				}
			}

			@Override
			public final void onException(String message, Exception e, int code) {
				if (PrepaidCategoryPresenter.this.activity != null) {
					PrepaidCategoryPresenter.this.activity.showToast(message);
					PrepaidCategoryPresenter.this.activity.stopRefreshing();
					// The retry layout replaces the list only when it is empty. When products are
					// already shown, the user keeps them and only sees the toast.
					PrepaidCategoryPresenter.this.activity.showRetryLayout(PrepaidCategoryPresenter.this.activity.products.size() == 0, new CategoryRetry(PrepaidCategoryPresenter.this, type));
				}
			}

			@Override
			public final void onFailure(int code, String message) {
				if (PrepaidCategoryPresenter.this.activity != null) {
					PrepaidCategoryPresenter.this.activity.showToast(message);
					PrepaidCategoryPresenter.this.activity.stopRefreshing();
					PrepaidCategoryPresenter.this.activity.showRetryLayout(PrepaidCategoryPresenter.this.activity.products.size() == 0, new CategoryRetry(PrepaidCategoryPresenter.this, type));
				}
			}

			@Override
			public final void onMessage(String message) {
				if (PrepaidCategoryPresenter.this.activity != null) {
					PrepaidCategoryPresenter.this.activity.showToast(message);
					PrepaidCategoryPresenter.this.activity.stopRefreshing();
					PrepaidCategoryPresenter.this.activity.showRetryLayout(PrepaidCategoryPresenter.this.activity.products.size() == 0, new CategoryRetry(PrepaidCategoryPresenter.this, type));
				}
			}
		});
	}
}
