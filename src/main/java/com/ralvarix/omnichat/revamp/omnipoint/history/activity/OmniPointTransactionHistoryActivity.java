/*
 * Shows a user's point transaction history in a swipe-to-refresh list that pages as it scrolls.
 * onCreate builds the presenter, adapter and list, and hands the presenter's load-more listener to
 * the adapter, but fetches nothing. onResume starts the first-page fetch through refreshListener.
 * Results come back through FirstTransactionsCallback or MoreTransactionsCallback, which post
 * runnables that fill the adapter and the transactions list, or call onRequestFailed. The
 * presenter reaches this screen through its public activity field, which onResume binds again.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.omnipoint.history.adapter.OmniPointTransactionAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.history.api.PointHistoryApi;
import com.ralvarix.omnichat.revamp.omnipoint.history.presenter.OmniPointTransactionHistoryPresenter;
import com.ralvarix.omnichat.revamp.omnipoint.history.presenter.FirstTransactionsCallback;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransaction;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class OmniPointTransactionHistoryActivity extends BaseActivity {
    EasyRecyclerView recyclerView;
    public OmniPointTransactionAdapter adapter;

    /**
     * Holds rows from first-page fetches only. Its size, not the adapter's, decides whether the
     * loading, retry and no-data layouts are requested, and later pages go only to the adapter.
     */
    List<OmniPointTransaction> transactions = new ArrayList<>();

    private OmniPointTransactionHistoryPresenter presenter;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.omnipoint_transaction_history);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = new OmniPointTransactionHistoryPresenter(this);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        this.recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view_history);
        this.adapter = new OmniPointTransactionAdapter(this);
        this.adapter.setMore(this.presenter.loadMoreListener);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setRefreshListener(this.refreshListener);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new presenter is built only if none exists; otherwise this activity is bound to the
        // existing one again, so callbacks that check presenter.activity reach the current screen.
        if (this.presenter == null) {
            this.presenter = new OmniPointTransactionHistoryPresenter(this);
        } else {
            this.presenter.activity = this;
        }
        // Every resume, including the first one after onCreate, reloads from offset 0.
        this.refreshListener.onRefresh();
    }

    // Reloads the history starting from the first entry.
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // showLoadingLayout gets true only while no transactions are held, as on the first
            // load. The fetch is skipped when the presenter has no activity bound.
            OmniPointTransactionHistoryActivity.this.showLoadingLayout(OmniPointTransactionHistoryActivity.this.transactions.size() == 0);
            OmniPointTransactionHistoryPresenter omniPointTransactionHistoryPresenter = OmniPointTransactionHistoryActivity.this.presenter;
            if (omniPointTransactionHistoryPresenter.activity != null) {
                PointHistoryApi.fetchHistory(omniPointTransactionHistoryPresenter.activity, 0, new FirstTransactionsCallback(omniPointTransactionHistoryPresenter));
            }
        }
    };

    /**
     * Callbacks may call this off the UI thread, so all view work is posted with runOnUiThread. It
     * stops the refresh indicator and offers a retry that reruns the first-page fetch, and the
     * retry layout is requested only when no transactions are held.
     */
    public final void onRequestFailed() {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                OmniPointTransactionHistoryActivity.this.recyclerView.setRefreshing(false);
                OmniPointTransactionHistoryActivity.this.adapter.addAll(new ArrayList());
                OmniPointTransactionHistoryActivity.this.showRetryLayout(OmniPointTransactionHistoryActivity.this.transactions.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public final void onRetry() {
                        OmniPointTransactionHistoryActivity.this.refreshListener.onRefresh();
                    }
                });
            }
        });
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnipoint_history;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
