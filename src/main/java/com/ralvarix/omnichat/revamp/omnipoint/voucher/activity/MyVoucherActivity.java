/*
 * Shows the user's vouchers in a pull-to-refresh list that fetches further pages as the user
 * scrolls. A MyVoucherListPresenter built with this activity does the loading. The adapter
 * receives the presenter's load-more listener, and a LoadMoreScrollListener on the linear layout
 * manager asks the presenter for later pages. Each refresh resets page to zero and requests page
 * 0, and onResume triggers a refresh every time the screen returns. The presenter's results reach
 * the list through VoucherLoadedRunnable. onRefreshDone stops the spinner and offers a retry
 * layout when nothing has loaded.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.adapter.MyVoucherAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.model.MyVoucher;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.presenter.LoadMoreScrollListener;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.presenter.MyVoucherListPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class MyVoucherActivity extends BaseActivity {
    SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    public MyVoucherAdapter voucherAdapter;
    MyVoucherListPresenter presenter;
    /**
     * Index of the page being requested. Refresh sets it to 0, and VoucherLoadedRunnable reads it
     * to decide whether to replace the list or append to it.
     */
    public int page = 0;
    /**
     * Running list of loaded vouchers, separate from the adapter's own list. Its emptiness decides
     * whether the loading, retry and no-data layouts show.
     */
    ArrayList<MyVoucher> vouchers = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {

            // The full-screen loading layout appears only when nothing is loaded yet. Otherwise
            // the swipe spinner alone shows progress.
            MyVoucherActivity.this.showLoadingLayout(MyVoucherActivity.this.vouchers.size() == 0);
            MyVoucherActivity.this.page = 0;
            MyVoucherActivity.this.presenter.loadVouchers(MyVoucherActivity.this.page);
        }
    };

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_my_vouchers;
    }

    @Override
    public final String getToolbarTitle() {
        // The title is the sixth entry of dashboard_items, so that array needs at least six
        // entries.
        return this.getResources().getStringArray(R.array.dashboard_items)[5];
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the adapter, because the adapter takes
        // presenter.loadMoreListener.
        this.presenter = new MyVoucherListPresenter(this);
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());
        this.swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout_vouchers);
        this.swipeLayout.setOnRefreshListener(this.refreshListener);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_vouchers);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.voucherAdapter = new MyVoucherAdapter(this, this.presenter.loadMoreListener);
        MyVoucherListPresenter presenter = this.presenter;
        RecyclerView recyclerView = this.recyclerView;

        // The layout manager set just above passes this check. The guard keeps the cast from
        // failing if another manager is used.
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(presenter, layoutManager));
        }

        this.recyclerView.setAdapter(this.voucherAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.presenter == null) {
            this.presenter = new MyVoucherListPresenter(this);
        }
        else {
            // Points a kept presenter back at this instance so its callbacks reach the live
            // activity.
            this.presenter.activity = this;
        }

        // Every resume reloads from page 0, including the first resume after onCreate.
        this.refreshListener.onRefresh();
    }

    public final void onRefreshDone() {
        // Callers may be on a worker thread, so the view changes are posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MyVoucherActivity.this.swipeLayout.setRefreshing(false);
                // The retry layout shows only when vouchers is empty, and retrying runs the same
                // refresh as a swipe.
                MyVoucherActivity.this.showRetryLayout(MyVoucherActivity.this.vouchers.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public final void onRetry() {
                        MyVoucherActivity.this.refreshListener.onRefresh();
                    }
                });
            }
        });
    }
}
