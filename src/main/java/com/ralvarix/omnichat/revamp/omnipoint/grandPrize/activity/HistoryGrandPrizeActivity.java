/*
 * Lists the user's grand prize ticket purchases in a paged RecyclerView with pull-to-refresh.
 * HistoryGrandPrizePresenter does the loading: a refresh resets pageIndex and requests page 0,
 * LoadMoreScrollListener asks for more near the end, and AddHistoryRunnable applies each page to
 * the adapter and to histories. Every onResume starts a full refresh. refreshHistoryView stops the
 * spinner and offers retry when nothing is loaded.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.adapter.GrandPrizeHistoryAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizePurchaseHistory;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.HistoryGrandPrizePresenter;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.LoadMoreScrollListener;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

/**
 * Grand Prize 구매 이력 액티비티
 **/
public class HistoryGrandPrizeActivity extends BaseActivity {

    /**
     * The page being requested. 0 means a full reload, in which AddHistoryRunnable
     * replaces the adapter list instead of appending to it.
     */
    public int pageIndex = 0;
    public GrandPrizeHistoryAdapter adapter;
    /**
     * Every history item received so far; its size decides whether the loading, retry and no-data
     * layouts appear.
     */
    ArrayList<GrandPrizePurchaseHistory> histories = new ArrayList<>();
    HistoryGrandPrizePresenter presenter;
    SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Both a swipe and a resume end here. The full-screen loading layout appears only while no
     * history is held, so refreshing with data keeps the list visible.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            showLoadingLayout(histories.size() == 0);
            pageIndex = 0;
            presenter.loadHistory(pageIndex);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_history_grand_prize;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.grand_prize_history);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HistoryGrandPrizePresenter(this);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_grand_prize_history);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_grand_prize_history);

        refreshLayout.setOnRefreshListener(refreshListener);
        // The presenter must exist before the adapter, since the adapter takes the presenter's
        // load-more listener.
        adapter = new GrandPrizeHistoryAdapter(this, presenter.loadMoreListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // load the next page when scrolled near the end
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(presenter, layoutManager));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new HistoryGrandPrizePresenter(this);
        } else {
            presenter.activity = this;
        }
        // Calling the refresh from onResume reloads from page 0 each time the screen returns to
        // the front.
        refreshListener.onRefresh();
    }

    /**
     * Can be called from any thread; it posts to the UI thread, stops the spinner and shows the
     * retry layout only when no history is held. Retry reruns the same refresh.
     */
    public final void refreshHistoryView() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);

                showRetryLayout(histories.size() == 0, new BaseFragment.RetryCallback() {

                    @Override
                    public void onRetry() {
                        refreshListener.onRefresh();
                    }
                });
            }
        });
    }
}
