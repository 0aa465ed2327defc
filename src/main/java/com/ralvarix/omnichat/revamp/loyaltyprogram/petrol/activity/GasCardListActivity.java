/*
 * Shows a pull-to-refresh, paged list of gas cards and opens a payment details screen for the
 * tapped card. The activity, its adapter and the GasCardListLoader work on the same gasCards list
 * and page counter. A refresh resets page to 0 and asks the loader for that page; the adapter's
 * onItemsChanged hook then hides the spinner, shows the empty layout when nothing came back and
 * advances page. A successful result from the details screen is passed back to this activity's
 * caller, and this activity then closes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.adapter.GasCardAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCard;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.presenter.GasCardListLoader;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class GasCardListActivity extends BaseActivity {
    private static final String TAG = GasCardListActivity.class.getSimpleName();
    SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public GasCardAdapter adapter;
    /**
     * Handed to the adapter as its item list, so entries the loader adds show up in the adapter
     * without copying; a null entry stands for the loading row.
     */
    public ArrayList<GasCard> gasCards = new ArrayList<>();
    public GasCardListLoader presenter;
    public SearchBarHelper searchController;
    public TextView messageView;
    /**
     * Index of the next page to request: onRefresh sets it to 0 and each items change adds one, so
     * after the first load it is 1; pageSize stays fixed at 25.
     */
    public int page = 0;
    public int pageSize = 25;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bill_department_list;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.category);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GasCardListLoader(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_department_list);
        messageView = (TextView) findViewById(R.id.messageSupport);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // After every items change load-more is turned off, and only the refresh listener turns it
        // back on; for example a refresh calls loadPage(0, 25), the rows arrive, this hook runs
        // and page becomes 1.
        adapter = new GasCardAdapter(this, gasCards) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                adapter.setLoadMoreEnabled(false);
                adapter.removeLoadingItem();
                showNoDataLayout(gasCards.size() == 0);
                hideLoading();
                page ++;
            }
        };
        recyclerView.setNestedScrollingEnabled(false);
        adapter.attachToRecyclerView(recyclerView);
        // Load-more and retry requests from the adapter go straight to the loader's retryCallback.
        adapter.loadMoreListener = presenter.retryCallback;
        recyclerView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(refreshListener);
        findViewById(R.id.loading_layout).setBackgroundColor(Color.WHITE);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        searchController = new SearchBarHelper(this);
        searchController.initSearch();
        // Runs the first load through the same path as a pull-to-refresh; it must come after the
        // adapter and presenter exist, since onRefresh uses both.
        refreshListener.onRefresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the loader and search helper to this instance, since both keep an activity
        // field; onCreate normally creates them, and the null checks only cover the case where it
        // has not.
        if (presenter == null) {
            presenter = new GasCardListLoader(this);
        } else {
            presenter.activity = this;
        }

        if (searchController == null) {
            searchController = new SearchBarHelper(this);
        } else {
            searchController.activity = this;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemIcon(R.id.menu_search, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify).actionBarSize().colorRes(android.R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            searchController.openSearch(activityContext);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Search is closed before the normal back handling, which then also leaves the activity.
        searchController.closeSearch(activityContext);
        super.onBackPressed();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 0;
            adapter.setLoadMoreEnabled(true);
            presenter.loadPage(page, pageSize);
        }
    };

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // A null entry is the loading placeholder row, so taps on it are ignored.
            if (gasCards.get(position) == null) {
                return;
            }

            Intent intent = new Intent(activityContext, GasCardPaymentDetailsActivity.class);
            intent.putExtra("mGasCard", gasCards.get(position));
            intent.putExtra("mPaymentDetail", presenter.paymentDetail);
            // 3570 is only a request code; onActivityResult checks for the same value.
            startActivityForResult(intent, 3570);
        }
    };

    public void hideLoading() {
        // Posted to the main looper so it can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is the value of Activity.RESULT_OK; on success an OK result with an empty intent is
        // forwarded and this list closes, while any other result leaves it open.
        if (requestCode == 3570 && -1 == resultCode) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
