/*
 * Receives the product list requested by PrepaidFavouritePresenter.loadProducts and stores it on
 * the favourite list activity, replacing any earlier list. Errors close the progress dialog and
 * show their message; a success shows nothing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.ProductCover;

public final class ProductLoadCallback implements LoadCallback {
	final PrepaidFavouritePresenter presenter;

	public ProductLoadCallback(PrepaidFavouritePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(String response) {
		if (this.presenter.activity == null) {
			return;
		}
		try {
			ProductCover productCover = new Gson().fromJson(response, ProductCover.class);
			// A null or not-OK result is dropped silently, and the previous products stay in
			// place.
			if (productCover != null && productCover.isResultOK()) {
				this.presenter.activity.products = productCover.getProducts();
			}
		} catch (Exception e) {
			// A parse error only shows the generic message. It leaves the products as they were
			// and does not close the progress dialog.
			e.printStackTrace();
			this.presenter.activity.showToast(this.presenter.activity.getString(R.string.multi_usage_error));
		}
	}

	@Override
	public final void onException(String message, Exception exception, int code) {
		if (this.presenter.activity != null) {
			this.presenter.activity.dismissProgressDialog();
			this.presenter.activity.showToast(message);
		}
	}

	@Override
	public final void onFailure(int code, String message) {
		if (this.presenter.activity != null) {
			this.presenter.activity.dismissProgressDialog();
			this.presenter.activity.showToast(message);
		}
	}

	@Override
	public final void onMessage(String message) {
		if (this.presenter.activity != null) {
			this.presenter.activity.dismissProgressDialog();
			this.presenter.activity.showToast(message);
		}
	}
}
