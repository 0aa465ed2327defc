/*
 * Drives the favourite payee screen for one payee type. loadFavourites fetches the payees and
 * posts FavouritePayeesLoadedRunnable on success, using the same loading, error and FavouriteRetry
 * pattern as the category list. loadProducts fetches the products of the type in the background,
 * and ProductLoadCallback stores them on the activity. removePayee deletes one payee on the server
 * and leaves the list update to RemoveFavouriteCallback. Each of these methods reads the activity
 * field and skips its work when it is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidFavouriteListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PayeeCover;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.request.PrepaidRequests;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.Payee;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.FavouritePayeesLoadedRunnable;

public class PrepaidFavouritePresenter {
	private static final String TAG = "b";
   /**
    * Shared with ProductLoadCallback, RemoveFavouriteCallback and FavouriteRetry, which all reach
    * the screen through this field.
    */
   public PrepaidFavouriteListActivity activity;

	public PrepaidFavouritePresenter(PrepaidFavouriteListActivity activity) {
		this.activity = activity;
	}

	public final void loadFavourites(final String type) {
		if (this.activity == null) {
			return;
		}

		// The full loading layout is shown only while no payees are shown; a refresh of a filled
		// list keeps the list visible.
		this.activity.showLoadingLayout((this.activity.payees == null ? 0 : this.activity.payees.size()) == 0);
		PrepaidRequests.listFavouritePayees(this.activity, type, new LoadCallback() {
			@Override
			public final void onSuccess(String response) {
				if (PrepaidFavouritePresenter.this.activity == null) {
					return;
				}
				try {
					PayeeCover payeeCover = new Gson().fromJson(response, PayeeCover.class);
					if (payeeCover != null && payeeCover.isResultOK()) {
						// The payment detail is stored before the payees are posted to the UI
						// thread.
						PrepaidFavouritePresenter.this.activity.paymentDetail = payeeCover.getPaymentDetail();
						PrepaidFavouritePresenter.this.activity.runOnUiThread(new FavouritePayeesLoadedRunnable(PrepaidFavouritePresenter.this.activity, payeeCover.getPayees()));
					} else {
						// A null or not-OK result goes through onMessage, so it shows the generic
						// error together with the retry layout.
						onMessage(PrepaidFavouritePresenter.this.activity.getString(R.string.multi_usage_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
					PrepaidFavouritePresenter.this.activity.showToast(PrepaidFavouritePresenter.this.activity.getString(R.string.multi_usage_error));
					// A parse failure shows the no-data layout rather than retry, and only when no
					// payees are shown.
					PrepaidFavouritePresenter.this.activity.showNoDataLayout((PrepaidFavouritePresenter.this.activity.payees == null ? 0 : PrepaidFavouritePresenter.this.activity.payees.size()) == 0);
				}
			}

			@Override
			public final void onException(String message, Exception e, int code) {
				if (PrepaidFavouritePresenter.this.activity != null) {
					PrepaidFavouritePresenter.this.activity.showToast(message);
					PrepaidFavouritePresenter.this.activity.stopRefreshing();
					// The retry layout hides the list only when it is empty; FavouriteRetry then
					// reloads the same type.
					PrepaidFavouritePresenter.this.activity.showRetryLayout(PrepaidFavouritePresenter.this.activity.payees.size() == 0, new FavouriteRetry(PrepaidFavouritePresenter.this, type));
				}
			}

			@Override
			public final void onFailure(int code, String message) {
				if (PrepaidFavouritePresenter.this.activity != null) {
					PrepaidFavouritePresenter.this.activity.showToast(message);
					PrepaidFavouritePresenter.this.activity.stopRefreshing();
					PrepaidFavouritePresenter.this.activity.showRetryLayout(PrepaidFavouritePresenter.this.activity.payees.size() == 0, new FavouriteRetry(PrepaidFavouritePresenter.this, type));
				}
			}

			@Override
			public final void onMessage(String message) {
				if (PrepaidFavouritePresenter.this.activity != null) {
					PrepaidFavouritePresenter.this.activity.showToast(message);
					PrepaidFavouritePresenter.this.activity.stopRefreshing();
					PrepaidFavouritePresenter.this.activity.showRetryLayout(PrepaidFavouritePresenter.this.activity.payees.size() == 0, new FavouriteRetry(PrepaidFavouritePresenter.this, type));
				}
			}
		});
	}

	/** Loads the products of the type, which row taps need to match payees to products. */
	public final void loadProducts(final String type) {
		if (this.activity == null) {
			return;
		}
		// No loading layout or progress dialog is shown here. The result lands in the activity's
		// products field, and the visible list is not refreshed from it.
		PrepaidRequests.listProducts(this.activity, "", type, new ProductLoadCallback(this));
	}

	/** Asks the server to forget the payee; RemoveFavouriteCallback then takes it off the list. */
	public final void removePayee(final Payee payee) {
		if (this.activity == null) {
			return;
		}
		// The dialog stays up until RemoveFavouriteCallback dismisses it, which it does in each of
		// its outcomes while the activity is set.
		this.activity.showProgressDialog(this.activity.getString(R.string.loading));
		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(this.activity));
		// The payee id is sent as a string in a form body, unlike the JSON body of the list
		// requests.
		parameter.add("id", String.valueOf(payee.getId()));
		ApiRequest.execute(new ApiRequest.Builder(this.activity, ApiRequest.omnipointUrl).params(parameter)
				.path("/touchpay/removeFavPayee").contentType(ApiRequest.BodyType.FORM)
				.method(ApiRequest.RequestMethod.POST).callback(new RemoveFavouriteCallback(this, payee)).request);
	}
}
