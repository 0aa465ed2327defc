/*
 * Shows a paged list of train ticket orders with pull-to-refresh, and opens a detail screen when
 * an order is tapped. A refresh resets the page offset, re-enables load-more and asks the
 * presenter to load the first page; the presenter's listener also serves as the adapter's
 * load-more callback. After each item change, the adapter's onItemsChanged hook disables
 * load-more, removes the loading row, toggles the empty layout, stops the spinner and advances the
 * offset. EventBus events can close the screen or start a reload.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.RefreshTrainOrderEvent;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.OrderAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.TicketOrderListPresenter;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class TicketOrderListActivity extends BaseActivity {

    public TicketOrderListPresenter presenter;

    SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    /**
     * The adapter receives this list, the click listener reads it by adapter position, and
     * onItemsChanged checks its size for the empty layout.
     */
    public ArrayList<Order> orders = new ArrayList<>();
    /**
     * Reset to 0 on every refresh and incremented once per onItemsChanged, so it becomes 1 after
     * the first page arrives.
     */
    public int pageOffset = 0; // current page number zero based
    public int pageSize = 25; // elem number per page

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init presenter
        presenter = new TicketOrderListPresenter(this);

        // init views
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // init listeners
        refreshLayout.setOnRefreshListener(refreshListener);

        // init recyclerview
        // only using linear layout manager here
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Load-more is turned off after every item change; in this class only a refresh turns it
        // back on.
        adapter = new OrderAdapter(this, false, orders) {
            @Override
            public final void onItemsChanged() {
                super.onItemsChanged();

                // disable load more listener here
                adapter.setLoadMoreEnabled(false);

                // remove loading item here
                adapter.removeLoadingItem();

                // show no data layout here
                showNoDataLayout(orders.size() == 0);

                // stop refreshing layout here
                stopRefreshing();

                // increase page offset
                pageOffset++;
            }
        };
        adapter.attachToRecyclerView(recyclerView);
        // This line must run after the presenter is created, because it reads the presenter's
        // listener.
        adapter.loadMoreListener = presenter.loadMoreListener;
        recyclerView.setAdapter(adapter);

        // recyclerview item click listener
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

        // refresh load
        refreshListener.onRefresh();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ticket_order_list;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.train_ticket_order_list);
    }

    public final void stopRefreshing() {
        // Posting to the main looper means setRefreshing runs on the UI thread, whichever thread
        // onItemsChanged was called from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The shared search menu is inflated but kept hidden on this screen.
        setMenuItemVisible(R.id.menu_search, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses an existing presenter and points its activity field at this instance, or creates
        // a new one if it is null.
        if (presenter == null) {
            presenter = new TicketOrderListPresenter(this);
        }
        else {
            presenter.activity = this;
        }
    }

    // reset load
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Must not run before onCreate has set the adapter and presenter. onCreate calls it last,
        // once both exist.
        @Override
        public void onRefresh() {
            // reset variables
            pageOffset = 0;
            // Needed because onItemsChanged disables load-more after each load.
            adapter.setLoadMoreEnabled(true);

            // load first page
            presenter.loadPage(pageOffset, pageSize);
        }
    };

    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            // The position indexes orders directly, and the chosen order travels to the detail
            // screen as the "order" extra.
            Order order = orders.get(position);

            Intent intent = new Intent(TicketOrderListActivity.this, TicketOrderDetailActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        }
    };

    @Subscribe
    public void onEvent(TrainCloseActivity event) {
        // The screen closes only when the event has isBookReturn set; other TrainCloseActivity
        // events are ignored.
        if (event.isBookReturn) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(RefreshTrainOrderEvent event) {
        // reload train order list
        if (event.isRefreshTicketOrder()) {
            // Reuses the pull-to-refresh path, so the list restarts from page 0.
            refreshListener.onRefresh();
        }
    }
}
