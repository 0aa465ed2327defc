/*
 * Second step of loading page 1 of a merchant's transaction history: it receives the merchant
 * currency and carries the page parsed earlier. When the currency parses, the currency and the
 * page reach the activity in one UI-thread task. When it does not, or the request fails in any
 * way, it posts a toast, stops the refresh spinner, resets the reloading flag and shows a retry
 * layout built on TransactionHistoryRetryCallback.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.TransactionHistoryRetryCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistoryApiResult;

import org.greenrobot.eventbus.EventBus;

final class TransactionCurrencyCallback implements LoadCallback {
	final TransactionHistoryFetcher fetcher;
	/**
	 * The already-parsed first page, kept until the currency response arrives.
	 */
	final MerchantTransactionHistoryApiResult result;

	TransactionCurrencyCallback(TransactionHistoryFetcher fetcher, MerchantTransactionHistoryApiResult result) {
		this.fetcher = fetcher;
		this.result = result;
	}

	@Override
	public void onSuccess(final String responseBody) {
		// Returns without delivering anything when the fetcher's activity has been cleared, so the
		// held page is dropped.
		if (fetcher.activity == null) return;
		try {
			// Parsing happens here, so a malformed body is handled by the catch below. Assigning the
			// currency, the page hand-off and hiding the no-data layout run in order on the UI thread.
			// So the currency is in place before the page reaches the activity.
			final MerchantCurrency currency = new Gson().fromJson(responseBody, MerchantCurrency.class);
			fetcher.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fetcher.activity.currency = currency;
					fetcher.activity.onHistoryLoaded(TransactionCurrencyCallback.this.result);
					fetcher.activity.showNoDataLayout(false);
				}
			});
		} catch (Exception e) {
			// The generic error string is used here because the body came back but could not be
			// turned into a currency.
			ToastEvent toastEvent = new ToastEvent(fetcher.activity.getString(R.string.multi_usage_error));
			EventBus.getDefault().post(toastEvent);
			if (fetcher.activity != null) {
				// The spinner is stopped and reloading cleared before the retry layout is shown.
				// The layout flag is true only when no transactions are listed.
				fetcher.activity.recyclerView.setRefreshing(false);
				fetcher.activity.reloading = false;
				fetcher.activity.showRetryLayout(fetcher.activity.transactions.size() == 0, new TransactionHistoryRetryCallback(fetcher.activity));
			}
		}
	}

	@Override
	public void onException(String message, Exception e, int code) {
		ToastEvent toastEvent = new ToastEvent(message);
		EventBus.getDefault().post(toastEvent);
		// The remaining callbacks repeat that cleanup but toast the message supplied by the
		// request layer.
		if (fetcher.activity != null) {
			fetcher.activity.recyclerView.setRefreshing(false);
			fetcher.activity.reloading = false;
			fetcher.activity.showRetryLayout(fetcher.activity.transactions.size() == 0, new TransactionHistoryRetryCallback(fetcher.activity));
		}
	}

	@Override
	public void onFailure(int code, String message) {
		ToastEvent toastEvent = new ToastEvent(message);
		EventBus.getDefault().post(toastEvent);
		if (fetcher.activity != null) {
			fetcher.activity.recyclerView.setRefreshing(false);
			fetcher.activity.reloading = false;
			fetcher.activity.showRetryLayout(fetcher.activity.transactions.size() == 0, new TransactionHistoryRetryCallback(fetcher.activity));
		}
	}

	@Override
	public void onMessage(String message) {
		ToastEvent toastEvent = new ToastEvent(message);
		EventBus.getDefault().post(toastEvent);
		if (fetcher.activity != null) {
			fetcher.activity.recyclerView.setRefreshing(false);
			fetcher.activity.reloading = false;
			fetcher.activity.showRetryLayout(fetcher.activity.transactions.size() == 0, new TransactionHistoryRetryCallback(fetcher.activity));
		}
	}
}
