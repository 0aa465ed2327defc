/*
 * Drives redeeming a product from the details screen. redeemProduct POSTs the user id and item id
 * to the points service. A successful parse then logs an analytics event and calls
 * showRedeemResult, which shows the server's message in a dialog whose confirm button closes the
 * screen. Each response path reads the shared public activity field and skips all work once it is
 * null, so it must be set before any call.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment.GeneralDialogListener;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemDetailsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemProduct;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class RedeemDetailsPresenter {
	public RedeemDetailsActivity activity;
	static final String TAG = "a";

	public RedeemDetailsPresenter(RedeemDetailsActivity activity) {
		this.activity = activity;
	}

	// Sends the redeem request for the given item id.
	void redeemProduct(String itemId) {
		// A null activity means no request is sent at all.
		if (activity != null) {
			RedeemDetailsActivity detailsActivity = activity;
			LoadCallback callback = new LoadCallback() {
				@Override
				public final void onSuccess(String result) {
					if (activity != null) {
						// The raw response is parsed with Gson; a null result skips both the
						// analytics event and the result dialog.
						RedeemProduct redeemProduct = new Gson().fromJson(result, RedeemProduct.class);
						if (redeemProduct != null) {
							// The event is logged only after a parsed redeem response, just before
							// the dialog is shown.
							AnalyticsUtils.logCustomEvent(activity.getResources().getString(R.string.event_category_others), activity.getResources().getString(R.string.redeem_items_via_omnipoints));
							showRedeemResult(redeemProduct);
						}
					}
				}

				@Override
				public final void onException(String result, Exception e, int callType) {
					if (activity != null) {
						new StringBuilder("Exception : ").append(e.getMessage());
						activity.dismissProgressDialog();
						activity.showToast(result);
					}
				}

				@Override
				public final void onFailure(int code, String msg) {
					if (activity != null) {
						new StringBuilder("Error code: ").append(msg).append("\nError: ").append(msg);
						// A failure only closes the progress dialog; no message reaches the user.
						activity.dismissProgressDialog();
					}
				}

				@Override
				public final void onMessage(String msg) {
					if (activity != null) {
						activity.dismissProgressDialog();
						activity.showToast(msg);
					}
				}
			};
			Parameter parameter = new Parameter();
			parameter.add("userId", UserApi.getUid(detailsActivity));
			parameter.add("itemId", itemId);
			// Unlike the list and history fetches, redeeming is sent as a POST.
			ApiRequest.execute(new ApiRequest.Builder(detailsActivity, ApiRequest.omnipointUrl).params(parameter).path("/VacRedeemProduct").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.POST).callback(callback).request);
		}
	}

	// Shows the redeem result; confirming the dialog closes the details screen.
	void showRedeemResult(RedeemProduct redeemProduct) {
		// The dialog offers only a confirm button, so onCancel has nothing to do.
		GeneralDialogListener listener = new GeneralDialogListener() {
			@Override
			public final void onConfirm() {
				activity.finish();
			}

			@Override
			public final void onCancel() {
			}
		};
		// The dialog text comes from the server's resultMessage, and the button is labelled with
		// the "back" string.
		GeneralDialogFragment.newInstanceYesOnly(activity, redeemProduct.getResultMessage(), activity.getString(R.string.back), listener).show(activity.getSupportFragmentManager(), "GeneralDialogFragment");
		// The progress dialog started by RedeemConfirmListener is closed here, after the result
		// dialog is shown.
		activity.dismissProgressDialog();
	}
}
