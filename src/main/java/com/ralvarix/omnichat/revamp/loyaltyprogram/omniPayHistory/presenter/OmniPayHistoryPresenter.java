/*
 * Fetches one page of credit history for a currency and writes the result into the activity's
 * public fields and adapter. loadTransactions shows the loading layout, then calls CreditApi with
 * a callback. On success it stores the parsed balance, posts it to the main thread, and either
 * replaces the adapter's items or appends the page to them. A parse error, an exception, a failure
 * status and a server message all run the same reset on the main thread: toast, load more
 * disabled, loading row removed, spinner stopped, and a retry layout whose retry reloads from
 * offset 0.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransactionApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;

import java.util.ArrayList;

public class OmniPayHistoryPresenter {

	public OmniPayHistoryActivity activity;
	private static final String TAG = "a";

	public OmniPayHistoryPresenter(OmniPayHistoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * The offset argument goes to the API, but the choice between replacing and appending reads
	 * activity.offset when the response arrives.
	 */
	public final void loadTransactions(int offset, String currency) {
		if(activity == null) {
			return;
		}

		// The full-screen loading layout shows only while the list is empty, so load-more pages
		// keep the rows visible.
		activity.showLoadingLayout((activity.adapter == null ? 0 : activity.adapter.getItemCount()) == 0);
		CreditApi.getCreditHistory(activity, offset, currency, new LoadCallback() {
			@Override
			public void onSuccess(final String response) {
				if(activity == null) {
					return;
				}
				try {
					final OmniCreditTransactionApiResult apiResult = OmniCreditTransactionApiResult.fromJson(response);
					if(apiResult != null) {
						// The balance is stored before the task is posted, so the Runnable reads
						// the new value.
						activity.balance = apiResult.getBalance();
						final OmniPayHistoryActivity activity = OmniPayHistoryPresenter.this.activity;
						new Handler(Looper.getMainLooper()).post(OmniPayHistoryActivity.createBalanceUpdate(activity));

						activity.allTransactions.clear();
						// A non-empty page becomes both transactions and allTransactions. A
						// missing or empty page leaves allTransactions cleared and transactions
						// empty, which stops onLoadMore from asking for more.
						if (apiResult.getOmniCreditTransactionArrayList() != null && apiResult.getOmniCreditTransactionArrayList().size() > 0) {
							activity.transactions = apiResult.getOmniCreditTransactionArrayList();
							activity.allTransactions = apiResult.getOmniCreditTransactionArrayList();
						} else {
							activity.transactions = new ArrayList<>();
						}
						if (activity.transactions.size() == 0) {
							activity.transactions = new ArrayList<>();
						}

						// Offset 0 comes from a refresh or the first load. After 20 rows the
						// offset is 20, so the new page is appended.
						if (activity.offset == 0) {
							activity.adapter.setItems(activity.transactions);
						} else {
							activity.adapter.appendItems(activity.transactions);
						}
					}

				} catch (Exception je) {
					// A response that cannot be parsed is reported with a generic error string and
					// handled like the failure callbacks below.
					final String message = activity.getString(R.string.multi_usage_error);
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.showToast(message);
								activity.adapter.setLoadMoreEnabled(false);
								activity.adapter.removeLoadingItem();
								activity.refreshLayout.setRefreshing(false);
								// The retry layout covers the screen only when the adapter has no
								// rows. Retry reuses the refresh listener, so it reloads from the
								// first page.
								activity.showRetryLayout((activity.adapter == null ? 0 : activity.adapter.getItemCount()) == 0, new BaseFragment.RetryCallback() {
									@Override
									public void onRetry() {
										activity.refreshListener.onRefresh();
									}
								});
							}
						});
					}
				}
			}

			@Override
			public void onException(final String message, final Exception e, final int errorCode) {
				// Same reset as the parse-error path, but the toast shows the API's message.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.showToast(message);
							activity.adapter.setLoadMoreEnabled(false);
							activity.adapter.removeLoadingItem();
							activity.refreshLayout.setRefreshing(false);
							activity.showRetryLayout((activity.adapter == null ? 0 : activity.adapter.getItemCount()) == 0, new BaseFragment.RetryCallback() {
								@Override
								public void onRetry() {
									activity.refreshListener.onRefresh();
								}
							});
						}
					});
				}
			}

			@Override
			public void onFailure(final int statusCode, final String errorMessage) {
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An HTTP-level failure shows the server's error text.
							activity.showToast(errorMessage);
							activity.adapter.setLoadMoreEnabled(false);
							activity.adapter.removeLoadingItem();
							activity.refreshLayout.setRefreshing(false);
							activity.showRetryLayout((activity.adapter == null ? 0 : activity.adapter.getItemCount()) == 0, new BaseFragment.RetryCallback() {
								@Override
								public void onRetry() {
									activity.refreshListener.onRefresh();
								}
							});
						}
					});
				}
			}

			@Override
			public void onMessage(final String message) {
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.showToast(message);
							activity.adapter.setLoadMoreEnabled(false);
							activity.adapter.removeLoadingItem();
							activity.refreshLayout.setRefreshing(false);
							activity.showRetryLayout((activity.adapter == null ? 0 : activity.adapter.getItemCount()) == 0, new BaseFragment.RetryCallback() {
								@Override
								public void onRetry() {
									activity.refreshListener.onRefresh();
								}
							});
						}
					});
				}
			}
		});
	}
}
