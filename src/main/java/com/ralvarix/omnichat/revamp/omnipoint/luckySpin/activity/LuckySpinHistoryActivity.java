/*
 * Shows the user's lucky spin history as a paged list with pull-to-refresh. A refresh resets
 * pageOffset to 0 and asks the presenter for that page. onResume triggers the same refresh, so the
 * first page reloads each time the screen returns. HistoryLoadedRunnable applies the loaded pages,
 * and onHistoryLoaded stops the spinner and offers a retry while history is empty.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.adapter.LuckySpinHistoryAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpin;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter.LuckySpinHistoryPresenter;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter.LoadMoreScrollListener;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class LuckySpinHistoryActivity extends BaseActivity {

    LuckySpinHistoryPresenter presenter;
    private RecyclerView historyRecyclerView;
    SwipeRefreshLayout refreshLayout;

    public LuckySpinHistoryAdapter historyAdapter;
    /**
     * Page index passed to the presenter. 0 is the first page, which replaces the adapter's list
     * instead of appending to it.
     */
    public int pageOffset = 0;

    /**
     * Accumulates the loaded items; HistoryLoadedRunnable appends to it. Its size decides the
     * loading, retry and no-data layouts.
     */
    ArrayList<LuckySpin> history = new ArrayList<>();

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The loading layout is requested only while history is empty; once items are listed
            // it gets false.
            showLoadingLayout(history.size() == 0);
            pageOffset = 0;
            presenter.loadPage(pageOffset);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_lucky_spin_history;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.lucky_spin_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LuckySpinHistoryPresenter(this);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(refreshListener);

        historyRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_lucky_spin_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter takes the presenter's loadMoreListener, so the presenter must be created
        // before this line.
        historyAdapter = new LuckySpinHistoryAdapter(this, presenter.loadMoreListener);

        // attach the paging scroll listener
        LuckySpinHistoryPresenter historyPresenter = presenter;
        RecyclerView recyclerView = historyRecyclerView;
        // The layout manager set above is a LinearLayoutManager, so this check passes and the
        // paging scroll listener is attached.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(historyPresenter, layoutManager));
        }
        historyRecyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new LuckySpinHistoryPresenter(this);
        } else {
            presenter.activity = this;
        }
        refreshListener.onRefresh();
    }

    public final void onHistoryLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                refreshLayout.setRefreshing(false);
                // When history is empty, the retry layout appears, and its retry action reruns the
                // same refresh as a swipe.
                showRetryLayout(history.size() == 0, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        refreshListener.onRefresh();
                    }
                });
            }
        });
    }
}
