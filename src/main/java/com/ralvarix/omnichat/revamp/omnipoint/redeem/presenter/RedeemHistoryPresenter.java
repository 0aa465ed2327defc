/*
 * Loads redeem history page by page for RedeemHistoryActivity. loadRedeemHistoryPage fetches from
 * a given offset, parses the response and posts RedeemHistoryRefreshRunnable with the new records
 * to the UI thread. loadMoreListener starts the next page at the adapter's current count after
 * clearing the activity's isRefreshing flag. Each error path shows a toast and calls finishRefresh
 * so the list stops its loading state. Every callback reads the shared public activity field and
 * skips its work when it is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemHistoryRefreshRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.api.RedeemHistoryApi;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemHistory;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemHistoryApiResult;

import java.util.ArrayList;

public class RedeemHistoryPresenter {
    private static final String TAG = "b";

    public RedeemHistoryActivity activity;
    public RecyclerArrayAdapter.OnLoadMoreListener loadMoreListener = new RecyclerArrayAdapter.OnLoadMoreListener() {
        @Override
        public final void onLoadMore() {
            // Clearing isRefreshing marks this fetch as a load-more rather than a refresh before
            // the request starts.
            RedeemHistoryPresenter.this.activity.isRefreshing = false;
            // The offset is the number of rows already held. With 20 records loaded, the next
            // request asks for offset 20.
            RedeemHistoryPresenter.this.loadRedeemHistoryPage(RedeemHistoryPresenter.this.activity.adapter.getCount());
        }
    };

    public RedeemHistoryPresenter(RedeemHistoryActivity activity) {
        this.activity = activity;
    }

    public final void loadRedeemHistoryPage(int offset) {
        // No request is sent while the activity reference is null.
        if (this.activity != null) {
            RedeemHistoryApi.fetchRedeemHistory(this.activity, offset, new LoadCallback() {
                public final void onSuccess(String result) {
                    if (RedeemHistoryPresenter.this.activity != null) {
                        RedeemHistoryApiResult apiResult = RedeemHistoryApiResult.fromJson(result);
                        if (apiResult != null) {
                            RedeemHistoryActivity activity = RedeemHistoryPresenter.this.activity;
                            ArrayList<RedeemHistory> redeemHistoryArrayList = apiResult.getRedeemHistoryArrayList();
                            // The parsed list is handed to a runnable on the UI thread, because
                            // the callback may run elsewhere.
                            activity.runOnUiThread(new RedeemHistoryRefreshRunnable(activity, redeemHistoryArrayList));
                        }
                    }
                }

                public final void onException(String result, Exception e, int callType) {
                    if (RedeemHistoryPresenter.this.activity != null) {
                        new StringBuilder("Exception : ").append(e.getMessage());
                        // On exception the toast shows the result string, and finishRefresh ends
                        // the loading state.
                        RedeemHistoryPresenter.this.activity.showToast(result);
                        RedeemHistoryPresenter.this.activity.finishRefresh();
                    }
                }

                public final void onFailure(int code, String msg) {
                    if (RedeemHistoryPresenter.this.activity != null) {
                        new StringBuilder("Error code: ").append(msg).append("\nError: ").append(msg);
                        // Unlike the other presenters, a failure here also shows the error
                        // message.
                        RedeemHistoryPresenter.this.activity.showToast(msg);
                        RedeemHistoryPresenter.this.activity.finishRefresh();
                    }
                }

                public final void onMessage(String msg) {
                    if (RedeemHistoryPresenter.this.activity != null) {
                        RedeemHistoryPresenter.this.activity.showToast(msg);
                        RedeemHistoryPresenter.this.activity.finishRefresh();
                    }
                }
            });
        }
    }
}
