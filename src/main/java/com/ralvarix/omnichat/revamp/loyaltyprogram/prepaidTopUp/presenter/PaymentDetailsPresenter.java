/*
 * Drives the payment details screen. loadBalance fetches the default credit balance and shows it;
 * makePayment posts the bill payment and hands the reply to PaymentInfoCallback. Both reach the
 * screen only through the activity field, which the callbacks read when a response arrives. A
 * failed balance load shows a retry layout whose BalanceRetry calls loadBalance again, so the
 * cycle can repeat until the load succeeds.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidPaymentDetailsActivity;

import java.util.Locale;

public class PaymentDetailsPresenter {
	private static final String TAG = "c";

   /**
    * Shared with PaymentInfoCallback and BalanceRetry. loadBalance, makePayment and the balance
    * error callbacks skip their work when it is null.
    */
   public PrepaidPaymentDetailsActivity activity;

	public PaymentDetailsPresenter(PrepaidPaymentDetailsActivity activity) {
		this.activity = activity;
	}

	public final void loadBalance() {
		if (this.activity == null) {
			return;
		}

		// The loading state is shown before the request goes out; each callback then replaces it
		// with either the balance or the retry layout.
		this.activity.showLoadingLayout(true);
		CreditApi.getDefaultCreditBalance(this.activity, new LoadCallback() {
         @Override
         public final void onSuccess(String response) {
				// Gson returns null for an empty body, so an empty reply counts as no balance: the
				// user is told and the screen closes.
				final CreditBalance creditBalance = new Gson().fromJson(response, CreditBalance.class);
				if (creditBalance == null) {
					PaymentDetailsPresenter.this.activity.showToast(PaymentDetailsPresenter.this.activity.getString(R.string.no_record_found));
					PaymentDetailsPresenter.this.activity.finish();
					return;
				}
				// The text is set through runOnUiThread because views may only be changed on the
				// main thread, and this callback may run on another thread.
				PaymentDetailsPresenter.this.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						// Two decimals with a point in any locale, as the payment check parses it:
						// 12.5 becomes "12.50".
						PaymentDetailsPresenter.this.activity.balanceCredits.setText(String.format(Locale.US, "%.2f", creditBalance.getBalance()));
					}
				});
				// This runs right after the runnable is posted, so the no-data layout may be
				// hidden before the balance text is actually set.
				PaymentDetailsPresenter.this.activity.showNoDataLayout(false);
         }

         @Override
         public final void onException(String message, Exception e, int code) {
				if (PaymentDetailsPresenter.this.activity != null) {
					PaymentDetailsPresenter.this.activity.showToast(message);
					// A new BalanceRetry is made on each error. Tapping retry runs loadBalance
					// again, which shows the loading layout once more.
					PaymentDetailsPresenter.this.activity.showRetryLayout(true, new BalanceRetry(PaymentDetailsPresenter.this));
				}
         }

         @Override
         public final void onFailure(int code, String message) {
				if (PaymentDetailsPresenter.this.activity != null) {
					PaymentDetailsPresenter.this.activity.showToast(message);
					PaymentDetailsPresenter.this.activity.showRetryLayout(true, new BalanceRetry(PaymentDetailsPresenter.this));
				}
         }

         @Override
         public final void onMessage(String message) {
				if (PaymentDetailsPresenter.this.activity != null) {
					PaymentDetailsPresenter.this.activity.showToast(message);
					PaymentDetailsPresenter.this.activity.showRetryLayout(true, new BalanceRetry(PaymentDetailsPresenter.this));
				}
         }
      });
   }

	/** Pays the product for the account from the credit balance; PaymentInfoCallback shows the result. */
	public final void makePayment(String accountNo, String itemId, String amount, String type) {
		if (this.activity == null) {
			return;
		}
		// amount is passed on as the string it arrives in, with no parsing or rounding here,
		// together with the session user id, in a JSON body.
		Parameter parameter = new Parameter();
		parameter.add("userId", UserApi.getUid(this.activity));
		parameter.add("account_no", accountNo);
		parameter.add("itemId", itemId);
		parameter.add("amount", amount);
		parameter.add("type", type);
		ApiRequest.execute(new ApiRequest.Builder(this.activity, ApiRequest.omnipointUrl).params(parameter)
				.path("/wisepay/payBill").contentType(ApiRequest.BodyType.JSON)
				.method(ApiRequest.RequestMethod.POST).callback(new PaymentInfoCallback(this)).request);
	}
}
