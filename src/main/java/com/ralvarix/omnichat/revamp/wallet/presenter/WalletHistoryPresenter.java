/*
 * Loads one page of a wallet's transaction history into the historyAdapter of
 * WalletTransactionHistoryActivity. loadHistory requests history for the activity's wallet code
 * with its pageSize. When the response has history data, page 0 is shown with a balance header row
 * in front and later pages are appended. An empty page shows the no-data view if the adapter is
 * empty and leaves page 0 with only the balance row. Error callbacks stop refreshing, disable
 * load-more and offer a retry of the same page.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import android.view.View;

import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.wallet.model.History;
import com.ralvarix.omnichat.revamp.wallet.model.HistoryCover;
import com.ralvarix.omnichat.revamp.wallet.model.HistoryData;
import com.ralvarix.omnichat.revamp.wallet.request.WalletRequests;

import java.util.ArrayList;

public class WalletHistoryPresenter {
    private static final String TAG = "d";

    WalletTransactionHistoryActivity activity = null;

    public WalletHistoryPresenter(WalletTransactionHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * The page argument goes into the request, but the set-or-append choice reads activity.page,
     * so the two must agree; page 0 is the first page.
     */
    public final void loadHistory(final int page) {
        if (activity == null) {
            return;
        }
        WalletRequests.getTransactionHistory(activity, activity.balance.code, page, activity.pageSize, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                HistoryCover historyCover = new HistoryCover(result);
                // A response without history data leaves the screen unchanged.
                if (historyCover.mHistoryData != null) {
                    HistoryData data = historyCover.mHistoryData;
                	if (activity == null) {
                		return;
                	}
                	activity.loadedCount = 0;
                    ArrayList<History> histories = new ArrayList<History>();
                    // histories can be data.histories itself, so the header row is inserted into
                    // the parsed list.
                    if (data.histories != null && data.histories.size() > 0) histories = data.histories;
                    if (histories != null && histories.size() > 0) {
                        // Counts history rows only. For example, a first page of 20 entries sets
                        // 20, while the adapter receives 21 rows including the balance header.
                        activity.loadedCount = histories.size();
                        if (activity.page == 0) {
                            histories.add(0, new History(true, activity.balance));
                            activity.historyAdapter.setItems(histories);
                        } else activity.historyAdapter.appendItems(histories);
                        return;
                    }
                    // This check runs before the balance row is set, so on a first empty load the
                    // no-data view is shown even though a balance row follows.
                    if (activity.historyAdapter.getItemCount() == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                            	activity.noDataView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Page 0 still gets the balance header alone; later empty pages only notify
                    // the adapter.
                    if (activity.page == 0) {
                        ArrayList<History> balanceOnly = new ArrayList<History>();
                        balanceOnly.add(0, new History(true, activity.balance));
                        activity.historyAdapter.setItems(balanceOnly);
                    } else activity.historyAdapter.onItemsChanged();
                }
            }

            @Override
            public void onException(final String errorMessage, Exception e, int errorCode) {
                if (activity != null) {
                	activity.showToast(errorMessage);
                	activity.historyAdapter.setLoadMoreEnabled(false);
                	activity.setRefreshing(false);
                	// The full-screen retry layout appears only while activity.histories is empty,
                	// and the retry reloads the page captured in this call.
                	activity.showRetryLayout(activity.histories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadHistory(page);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                if (activity != null) {
                	activity.showToast(errorMessage);
                	activity.historyAdapter.setLoadMoreEnabled(false);
                	activity.setRefreshing(false);
                	activity.showRetryLayout(activity.histories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadHistory(page);
                        }
                    });
                }
            }

            @Override
            public void onMessage(final String message) {
                if (activity != null) {
                	activity.showToast(message);
                	activity.historyAdapter.setLoadMoreEnabled(false);
                	activity.setRefreshing(false);
                	activity.showRetryLayout(activity.histories.size() == 0, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
                            loadHistory(page);
                        }
                    });
                }
            }

        });
    }
}
