/*
 * Shows paged wallet history for the Balance passed in the intent, in a RecyclerView with
 * swipe-to-refresh. A refresh resets to page 0, turns load-more on and asks WalletHistoryPresenter
 * to load. Load-more asks for the next page only when the last batch filled a whole page. State is
 * held in public fields, and loadedCount is not written in this class.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.wallet.adapter.WalletHistoryAdapter;
import com.ralvarix.omnichat.revamp.wallet.presenter.WalletHistoryPresenter;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.revamp.wallet.model.History;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class WalletTransactionHistoryActivity extends BaseActivity {
    private WalletHistoryPresenter historyLoader;
    public TextView noDataView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView historyList;
    public Balance balance;
    public WalletHistoryAdapter historyAdapter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_wallet_transaction_history;
    }

    @Override
    public final String getToolbarTitle() {
        return this.getString(R.string.omnipoint_transaction_history);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * The adapter is given this same list instance.
     */
    public ArrayList<History> histories = new ArrayList<>();

    public int page = 0;
    public int pageSize = 20;
    /**
     * Size of the last loaded batch. With pageSize 20, a batch of 20 allows another page, but a
     * batch of 13 stops paging.
     */
    public int loadedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.historyLoader = new WalletHistoryPresenter(this);
        this.balance = (Balance) getIntent().getSerializableExtra("balance");
        this.noDataView = findViewById(R.id.text_view_no_data_msg);
        this.refreshLayout = findViewById(R.id.swipe_layout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        this.historyList = this
                .findViewById(R.id.recycler_view_merchant_history);
        this.historyList.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // After each change the adapter turns load-more off, stops the spinner and drops the
        // loading row. Only a refresh turns load-more back on.
        this.historyAdapter = new WalletHistoryAdapter(this, this.histories) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                historyAdapter.setLoadMoreEnabled(false);
                setRefreshing(false);
                historyAdapter.removeLoadingItem();
            }
        };
        this.historyAdapter.attachToRecyclerView(this.historyList);
        this.historyAdapter.loadMoreListener = this.loadMoreListener;
        this.historyList.setAdapter(this.historyAdapter);

        // The first load goes through the refresh listener, so it resets the page and shows the
        // spinner.
        this.refreshListener.onRefresh();
    }

    public final void setRefreshing(boolean refreshing) {
        // Posted to the main looper so load callbacks on any thread can toggle the spinner.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page is advanced before the loading row is added and the request is sent.
            if (loadedCount >= pageSize) {
                page++;
                historyAdapter.addItem();
                historyLoader.loadHistory(page);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only the page index is reset here; histories is not cleared in this class.
            page = 0;
            historyAdapter.setLoadMoreEnabled(true);
            setRefreshing(true);
            historyLoader.loadHistory(page);
        }
    };
}
