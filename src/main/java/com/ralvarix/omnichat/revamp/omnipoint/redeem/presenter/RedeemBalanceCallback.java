/*
 * Handles the points-balance response for the product list screen. On success it parses the
 * balance, stores it on the presenter's RedeemActivity and posts a UI-thread update. The error
 * paths dismiss the progress dialog and, except on failure, show a toast.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.OmniPointBalanceApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemActivityBalanceUpdater;

public final class RedeemBalanceCallback implements LoadCallback {
	final RedeemPresenter presenter;

	public RedeemBalanceCallback(RedeemPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(String result) {
		// Each callback does nothing once the presenter's activity reference is null.
		if (presenter.activity != null) {
			OmniPointBalanceApiResult apiResult = OmniPointBalanceApiResult.fromJson(result);
			if (apiResult != null) {
				// The balance is stored before the runnable is posted, so the runnable can read it
				// on the UI thread.
				presenter.activity.points = apiResult.getBalance();
				RedeemActivity activity = presenter.activity;
				// The response may arrive off the UI thread, so the view change goes through
				// runOnUiThread.
				activity.runOnUiThread(new RedeemActivityBalanceUpdater(activity));
			}
		}
	}

	public final void onException(String result, Exception e, int callType) {
		if (presenter.activity != null) {
			new StringBuilder("Exception : ").append(e.getMessage());
			presenter.activity.dismissProgressDialog();
			// The toast shows the result string passed to the exception callback, not the
			// exception message.
			presenter.activity.showToast(result);
		}
	}

	/**
	 * A failure only dismisses the progress dialog and shows no toast.
	 */
	public final void onFailure(int code, String msg) {
		if (presenter.activity != null) {
			new StringBuilder("Error code: ").append(msg).append("\nError: ").append(msg);
			presenter.activity.dismissProgressDialog();
		}
	}

	public final void onMessage(String msg) {
		if (presenter.activity != null) {
			presenter.activity.dismissProgressDialog();
			presenter.activity.showToast(msg);
		}
	}
}
