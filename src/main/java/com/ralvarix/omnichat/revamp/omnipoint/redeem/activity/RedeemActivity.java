/*
 * Shows the redeemable products as a paged, pull-to-refresh list together with the user's point
 * balance, and opens the redeem history from the toolbar. The activity builds the views and hands
 * loading to a RedeemPresenter; results come back through RedeemActivityProductsUpdater and
 * RedeemActivityBalanceUpdater, which read the page, products, points and adapter fields directly.
 * Every onResume refetches the balance and reloads from page 0, and refreshList stops the spinner
 * and offers a retry when the list is empty.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.balance.BalanceFetcher;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter2.RedeemProductAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.Product;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemPresenter;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemBalanceCallback;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter.RedeemScrollListener;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.base.BaseFragment;

import java.util.ArrayList;

public class RedeemActivity extends BaseActivity {

    SwipeRefreshLayout swipeLayout;
    RedeemPresenter presenter;
    TextView balanceView;
    /**
     * Latest point balance, written into the balance view by RedeemActivityBalanceUpdater.
     */
    public int points;
    private RecyclerView recyclerView;
    public RedeemProductAdapter adapter;

    /**
     * Index of the page being loaded; 0 means a fresh load, which the products updater treats as
     * replacing the adapter list rather than appending.
     */
    public int page = 0;

    /**
     * Running list of products received; its size decides whether the loading, retry and no-data
     * layouts appear.
     */
    ArrayList<Product> products = new ArrayList<>();

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // The full-screen loading layout shows only when nothing is listed yet; otherwise the
            // swipe spinner alone signals the reload.
            showLoadingLayout(products.size() == 0);
            page = 0;
            presenter.loadProductPage(page);
        }
    };

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // Title is the fifth entry of the dashboard_items array, so that array must keep this
        // screen's label at index 4.
        return getResources().getStringArray(R.array.dashboard_items)[4];
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_redeem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before the adapter, which takes the presenter's loadMoreListener.
        presenter = new RedeemPresenter(RedeemActivity.this);

        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());

        balanceView = (TextView) findViewById(R.id.text_view_balance);
        balanceView.setTextColor(activityContext.getResources().getColor(R.color.white));

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_redeem);
        swipeLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_redeem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RedeemProductAdapter(activityContext, presenter.loadMoreListener);
        // The layout manager was just set to a LinearLayoutManager, so the scroll listener that
        // asks the presenter for further pages is always attached.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RedeemScrollListener(presenter, layoutManager));
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recreates the presenter if missing, otherwise points it back at this instance so its
        // callbacks reach the current activity.
        if (presenter == null) {
            presenter = new RedeemPresenter(RedeemActivity.this);
        } else {
            presenter.activity = this;
        }

        if (presenter.activity != null) {
            BalanceFetcher.fetchBalance(presenter.activity, new RedeemBalanceCallback(presenter));
        }

        // Calling the listener directly reloads page 0 on every resume, including the first one
        // right after onCreate.
        refreshListener.onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_history, menu);
        menu.findItem(R.id.menu_history).setIcon(R.drawable.grandprize_results);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_history: {

                Intent intent = new Intent(RedeemActivity.this, RedeemHistoryActivity.class);
                startActivity(intent);
                break;
            }

            case android.R.id.home:

                finish();
                break;
        }

        // Returns true for every item, so the menu event counts as handled even for ids not
        // matched above.
        return true;
    }

    public final void refreshList() {

        // Hops to the main thread because it touches views, so it can be called from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                swipeLayout.setRefreshing(false);
                // The retry layout appears only when no products are listed; its retry repeats the
                // page 0 refresh.
                showRetryLayout(products.size() == 0, new BaseFragment.RetryCallback() {

                    @Override
                    public void onRetry() {
                        refreshListener.onRefresh();
                    }
                });
            }
        });
    }

}
