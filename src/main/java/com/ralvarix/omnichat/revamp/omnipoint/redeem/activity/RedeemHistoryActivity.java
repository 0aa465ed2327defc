/*
 * Lists past redemptions in a paged recycler list. Each resume calls the refresh listener, which
 * sets isRefreshing and asks the presenter for page 0, while the adapter's load-more listener
 * comes from the presenter. RedeemHistoryRefreshRunnable copies a loaded page into historyList and
 * the adapter, replacing both when isRefreshing is set and appending otherwise. Tapping a row
 * rebuilds a Product from that history entry and opens RedeemDetailsActivity in history mode.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter2.RedeemHistoryAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.Product;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemHistory;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemHistoryPresenter;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class RedeemHistoryActivity extends BaseActivity {

    private static final String TAG = "RedeemHistoryActivity";

    /**
     * Mirrors the adapter's items; item clicks index into it by adapter position, so the two must
     * stay in step.
     */
    ArrayList<RedeemHistory> historyList = new ArrayList<>();

    private RedeemHistoryPresenter presenter;

    EasyRecyclerView recyclerView;
    public RedeemHistoryAdapter adapter;
    /**
     * Tells RedeemHistoryRefreshRunnable whether the next page replaces the list or is appended to
     * it.
     */
    public boolean isRefreshing = false;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnipoint_history;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.redeem_history);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RedeemHistoryPresenter(this);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view_history);

        adapter = new RedeemHistoryAdapter(this);
        adapter.setMore(presenter.loadMoreListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new RedeemHistoryPresenter(this);
        } else {
            presenter.activity = this;
        }
        // Page 0 is reloaded on every resume, including the first one right after onCreate, so
        // returning from a redemption shows it.
        refreshListener.onRefresh();
    }

    private RecyclerArrayAdapter.OnItemClickListener itemClickListener = new RecyclerArrayAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(RedeemHistoryActivity.this, RedeemDetailsActivity.class);
            intent.putExtra("isHistory", true);
            // Ten fields of the history entry are copied into a Product, since the detail screen
            // reads only a Product extra.
            intent.putExtra("product", new Product(
                            historyList.get(position).getId(),
                            historyList.get(position).getName(),
                            historyList.get(position).getImageUrl(),
                            historyList.get(position).getQuantity(),
                            historyList.get(position).getCost(),
                            historyList.get(position).getDescription(),
                            historyList.get(position).getTerms(),
                            historyList.get(position).getType(),
                            historyList.get(position).getStatus(),
                            historyList.get(position).getRedeemUrl()
                    )
            );
            startActivity(intent);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // The full loading layout appears only when nothing is listed yet; with existing rows
            // the list stays visible during the reload.
            showLoadingLayout(historyList.size() == 0);
            isRefreshing = true;
            presenter.loadRedeemHistoryPage(0);
        }
    };

    public final void finishRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(false);
                adapter.addAll(new ArrayList<>());
                // The retry layout appears only when the list is still empty, and retrying reruns
                // the same page-0 refresh.
                showRetryLayout(historyList.size() == 0, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        refreshListener.onRefresh();
                    }
                });
            }
        });
    }
}
