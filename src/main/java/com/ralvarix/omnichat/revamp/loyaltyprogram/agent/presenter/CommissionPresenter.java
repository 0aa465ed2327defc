/*
 * Drives the paged commission list of CommissionActivity: loadCommissions calls CommissionApi,
 * parses the reply into CommissionCover, stores it on the activity, posts a balance update and
 * hands the page's transactions to ShowTransactionsTask on the UI thread. It shares state directly
 * through the activity's public fields (transactions, page, pageSize, adapter, agent,
 * currencyCode) and never advances page itself. refreshCallback is the load-more hook. Every
 * failure path disables load-more, clears both spinners and shows a retry layout whose
 * ReloadCallback re-runs the activity's refreshListener.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionBalanceUpdater;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.commissionapi.CommissionApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.CommissionCover;

import java.util.ArrayList;

public class CommissionPresenter {
    private static final String TAG = "a";
    public CommissionActivity activity;
    /**
     * A new page is requested only while at least a full page is loaded: with pageSize 20, 20 or
     * 40 items trigger a call, while 19 means the last page came back short, so paging stops.
     * activity.page is passed unchanged, so any increment happens outside this presenter.
     */
    public LoadMoreListener refreshCallback = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (activity.transactions.size() >= activity.pageSize) {
                //Loading progressbar
                activity.adapter.addItem();
                //Call the API to load the next page
                loadCommissions(String.valueOf(activity.agent.getId()), activity.page, activity.pageSize, activity.currencyCode);
            } else {
                //No more data to be loaded
                activity.adapter.removeLoadingItem();
                activity.adapter.setLoadMoreEnabled(false);
            }
        }
    };

    public CommissionPresenter(CommissionActivity activity) {
        this.activity = activity;
    }


    /**
     * Only page 1 shows the loading layout, and passes true only when the list is still empty;
     * later pages rely on the spinner row added in refreshCallback.
     */
    public final void loadCommissions(String agentId, int page, int pageLength, String currency) {

        if (activity == null)
            return;

        if (page == 1) activity.showLoadingLayout(activity.transactions.size() == 0);

        CommissionApi.loadCommissions(activity, agentId, page, pageLength, currency, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null)
                    return;

                // fromJson returns null for empty input, which the check below sends to the retry
                // branch.
                CommissionCover cover = new Gson().fromJson(response, CommissionCover.class);

                // A response without an OK result or data stops paging, clears both spinners and
                // offers the retry layout.
                if (cover != null && cover.isResultOK() && cover.getData() != null) {
                    // The commission is stored before CommissionBalanceUpdater is posted, so that
                    // runnable sees the new data.
                    activity.commission = cover.getData();
                    new Handler(Looper.getMainLooper()).post(new CommissionBalanceUpdater(activity));

                    // The transactions are copied into a new ArrayList, so the posted task works
                    // on its own list. An empty page still posts a task, and that task only
                    // removes the spinner row.
                    if (cover.getData().getTransactions() != null && cover.getData().getTransactions().size() > 0) {
                        //New transactions are available
                        if (activity != null)
                            activity.runOnUiThread(new ShowTransactionsTask(CommissionPresenter.this, new ArrayList<>(cover.getData().getTransactions())));

                    } else {
                        //No more transactions to show
                        if (activity != null)
                            activity.runOnUiThread(new ShowTransactionsTask(CommissionPresenter.this, new ArrayList<>()));

                    }

                } else {
                    activity.adapter.setLoadMoreEnabled(false);
                    activity.hideRefreshing();
                    activity.adapter.removeLoadingItem();
                    // The first argument is true only when no transaction has been loaded yet.
                    activity.showRetryLayout(activity.transactions.size() == 0, new ReloadCallback(CommissionPresenter.this));
                }
            }

            @Override
            public void onException(String url, Exception e, int responseCode) {

                if (activity == null)
                    return;

                activity.adapter.setLoadMoreEnabled(false);
                // Shows the request URL as the toast text; the rest of the cleanup matches
                // onFailure and onMessage.
                activity.showToast(url);
                activity.hideRefreshing();
                activity.adapter.removeLoadingItem();
                activity.showRetryLayout(activity.transactions.size() == 0, new ReloadCallback(CommissionPresenter.this));
            }

            @Override
            public void onFailure(int responseCode, String message) {

                if (activity == null)
                    return;

                activity.adapter.setLoadMoreEnabled(false);
                // Shows the server message; the cleanup steps match onException.
                activity.showToast(message);
                activity.hideRefreshing();
                activity.adapter.removeLoadingItem();

                activity.showRetryLayout(activity.transactions.size() == 0, new ReloadCallback(CommissionPresenter.this));
            }

            @Override
            public void onMessage(String response) {


                if (activity == null)
                    return;

                activity.adapter.setLoadMoreEnabled(false);
                activity.showToast(response);
                activity.hideRefreshing();
                activity.adapter.removeLoadingItem();

                activity.showRetryLayout(activity.transactions.size() == 0, new ReloadCallback(CommissionPresenter.this));

            }
        });

    }

}
