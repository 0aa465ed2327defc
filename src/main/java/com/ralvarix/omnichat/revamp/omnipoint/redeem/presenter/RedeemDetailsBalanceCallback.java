/*
 * Handles the points-balance response for the product details screen. On success it parses the
 * balance, stores it on RedeemDetailsActivity and posts BalanceDisplayRunnable to the UI thread.
 * The error paths dismiss the progress dialog, and exception and message also show a toast.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.OmniPointBalanceApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemDetailsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.BalanceDisplayRunnable;

public final class RedeemDetailsBalanceCallback implements LoadCallback {
	final RedeemDetailsPresenter presenter;

	public RedeemDetailsBalanceCallback(final RedeemDetailsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(String result) {
		// Any callback that runs after the presenter's activity is null does nothing.
		if (presenter.activity != null) {
			OmniPointBalanceApiResult apiResult = OmniPointBalanceApiResult.fromJson(result);
			if (apiResult != null) {
				// The points field is written before the runnable is posted, because the runnable
				// displays that value.
				presenter.activity.points = apiResult.getBalance();
				RedeemDetailsActivity activity = presenter.activity;
				activity.runOnUiThread(new BalanceDisplayRunnable(activity));
			}
		}
	}

	@Override
	public final void onException(String result, Exception e, int callType) {
		if (presenter.activity != null) {
			new StringBuilder("Exception : ").append(e.getMessage());
			presenter.activity.dismissProgressDialog();
			presenter.activity.showToast(result);
		}
	}

	@Override
	public final void onFailure(int code, String msg) {
		if (presenter.activity != null) {
			// A failure closes the progress dialog without a toast.
			new StringBuilder("Error code: ").append(msg).append("\nError: ").append(msg);
			presenter.activity.dismissProgressDialog();
		}
	}

	@Override
	public final void onMessage(String msg) {
		if (presenter.activity != null) {
			presenter.activity.dismissProgressDialog();
			presenter.activity.showToast(msg);
		}
	}
}
