/*
 * Shows a paged list of flight orders and opens a detail screen for the order the user taps.
 * onCreate builds a FlightOrderListPresenter and an OrderAdapter over the shared orders list,
 * gives the adapter the presenter's load-more listener, and then starts the first load through the
 * refresh listener. Each time the adapter reports changed items, its override turns off load-more,
 * removes the loading row, shows the empty layout when nothing arrived, stops the spinner and
 * advances pageIndex. Event-bus messages either close the screen or reload from the first page.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FlightBookAgainEvent;
import com.ralvarix.omnichat.eventbusevent.RefreshTrainOrderEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.FlightOrderListPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.OrderAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class FlightOrderListActivity extends BaseActivity {
    /**
     * The adapter is built over this same list and the click listener reads it by position, so
     * both see the rows the adapter shows.
     */
    public ArrayList<Order> orders = new ArrayList<>();

    /**
     * The page to ask for next: reset to 0 on refresh and increased by one after each change the
     * adapter reports.
     */
    public int pageIndex = 0;
    public int pageSize = 25;

    public OrderAdapter adapter;
    private FlightOrderListPresenter orderPresenter;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * RecyclerView item click listener
     */
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            // The clicked position indexes orders directly, because the adapter holds the same
            // list instance.
            Order order = orders.get(position);
            Intent intent = new Intent(FlightOrderListActivity.this,
                    FlightOrderDetailActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        }
    };

    /**
     * SwipeRefreshLayout RefreshListener
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting to page 0 and re-enabling load-more before the request makes a
                    // pull-to-refresh start again from the first page.
                    pageIndex = 0;
                    adapter.setLoadMoreEnabled(true);
                    orderPresenter.loadOrders(pageIndex, pageSize);
                }
            };

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.flight_order_list);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderPresenter = new FlightOrderListPresenter(this);

        // Initialize views
        swipeRefreshLayout =
                (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(this));

        adapter = new OrderAdapter(this, true, orders) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                // Load-more is switched off after every change, and within this class only the
                // refresh listener turns it back on.
                adapter.setLoadMoreEnabled(false); // disable load more
                adapter.removeLoadingItem();
                showNoDataLayout(orders.size() == 0);
                stopRefreshing();
                // After a refresh sets pageIndex to 0, the first result moves it to 1, which is
                // the page a later load would ask for.
                pageIndex++;
            }
        };

        adapter.attachToRecyclerView(recyclerView);
        adapter.loadMoreListener = orderPresenter.loadMoreListener;
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener =
                itemClickListener;
        // The first load reuses the refresh path, so it starts with pageIndex 0 and load-more
        // enabled.
        refreshListener.onRefresh();
    }
    public final void stopRefreshing() {
        // The work is posted to the main looper, so callers on other threads can stop the spinner.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points an existing presenter back at this instance, or creates one if none exists.
        if (orderPresenter == null) {
            orderPresenter = new FlightOrderListPresenter(this);
        } else {
            orderPresenter.activity = this;
        }
    }

    @Subscribe
    public void onEvent(FlightBookAgainEvent flightBookAgainEvent) {
        // Only an event with isBookAgain set closes the list.
        if (flightBookAgainEvent.isBookAgain) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(RefreshTrainOrderEvent refreshTrainOrderEvent) {
        // Reloads from page 0 when the event asks for a ticket-order refresh.
        if (refreshTrainOrderEvent.isRefreshTicketOrder()) {
            refreshListener.onRefresh();
        }
    }
}
