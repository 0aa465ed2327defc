/*
 * Requests pages of one merchant's transaction history and routes the results to the activity. A
 * parsed page 1 is passed to a currency request, whose callback delivers the currency and the page
 * together. Other pages are handed to onHistoryLoaded at once. A null parse result and every
 * failed request post a toast, stop the refresh spinner, clear the reloading flag and show a retry
 * layout.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.TransactionHistoryRetryCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistoryApiResult;

import org.greenrobot.eventbus.EventBus;

public class TransactionHistoryFetcher {
	private static final String TAG = TransactionHistoryFetcher.class.getSimpleName();

	/**
	 * Read again inside each callback, so clearing it while a request is in flight makes onSuccess
	 * drop the response.
	 */
	public MerchantTransactionHistoryActivity activity;

	public TransactionHistoryFetcher(MerchantTransactionHistoryActivity activity) {
		this.activity = activity;
	}

	final public void fetchHistory(final int page) {
		if (activity == null) return;
		// Unlike the top-up history request, this one is scoped by the merchant id read from the
		// activity, so the merchant must be set before fetching.
		LoyaltyApi.listMerchantTransactions(activity, activity.merchant.getId(), page,
				new LoadCallback() {

			@Override
			public void onSuccess(String result) {
				if (activity == null) return;
				final MerchantTransactionHistoryApiResult apiResult =
						MerchantTransactionHistoryApiResult.fromJson(result);

				if (apiResult != null) {
					// With page 1, the parsed page waits for the currency request. Fetching page
					// 3, for example, hands the page over here at once and uses the currency
					// stored earlier.
					if (page == 1) {
						getMerchantCurrencyData(activity.merchant.getId(), apiResult);
					} else {
						activity.onHistoryLoaded(apiResult);
					}
				} else {
					// Reached when fromJson returns null. The same cleanup as in the failure
					// callbacks follows, with the generic error text.
					ToastEvent toastEvent = new ToastEvent(activity.getString(R.string.multi_usage_error));
					EventBus.getDefault().post(toastEvent);
					if (activity != null) {
						activity.recyclerView.setRefreshing(false);
						activity.reloading = false;
						activity.showRetryLayout(activity.transactions.size() == 0, new TransactionHistoryRetryCallback(activity));
					}
				}
			}

			@Override
			public void onException(String exception, Exception e, int type) {
				ToastEvent toastEvent = new ToastEvent(exception);
				EventBus.getDefault().post(toastEvent);
				// Each failure callback toasts its own message, stops the refresh spinner, clears
				// reloading and offers a retry through TransactionHistoryRetryCallback.
				if (activity != null) {
					activity.recyclerView.setRefreshing(false);
					activity.reloading = false;
					activity.showRetryLayout(activity.transactions.size() == 0, new TransactionHistoryRetryCallback(activity));
				}

			}

			@Override
			public void onFailure(int responseCode, String result) {
				ToastEvent toastEvent = new ToastEvent(result);
				EventBus.getDefault().post(toastEvent);
				if (activity != null) {
					activity.recyclerView.setRefreshing(false);
					activity.reloading = false;
					activity.showRetryLayout(activity.transactions.size() == 0, new TransactionHistoryRetryCallback(activity));
				}
			}

			@Override
			public void onMessage(String message) {
				ToastEvent toastEvent = new ToastEvent(message);
				EventBus.getDefault().post(toastEvent);
				if (activity != null) {
					activity.recyclerView.setRefreshing(false);
					activity.reloading = false;
					activity.showRetryLayout(activity.transactions.size() == 0, new TransactionHistoryRetryCallback(activity));
				}
			}
		});
	}

	// The first page is shown only after the merchant's currency has been loaded
	private void getMerchantCurrencyData(long merchantId, MerchantTransactionHistoryApiResult apiResult) {
		if (activity == null) return;
		LoyaltyApi.getMerchantCurrency(activity, merchantId, new TransactionCurrencyCallback(this, apiResult));
	}
}
