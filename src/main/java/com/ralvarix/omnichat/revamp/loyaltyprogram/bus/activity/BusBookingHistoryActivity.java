/*
 * Lists the user's bus ticket bookings in a paged, pull-to-refresh list and opens a ticket's
 * details on tap. onCreate builds the adapter and fires the refresh listener, which resets page to
 * 1 and asks the presenter for that page. The adapter's onItemsChanged hook then hides the loading
 * row, stops the refresh spinner and advances page. Scrolling to the end triggers the load-more
 * listener, which requests the next page only while earlier pages came back full.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.TicketHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.Ticket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter.BusBookingHistoryPresenter;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class BusBookingHistoryActivity extends BaseActivity {

    private BusBookingHistoryPresenter ticketPresenter;
    private RecyclerView recyclerView;
    public TicketHistoryAdapter ticketAdapter;
    public ArrayList<Ticket> tickets = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    /**
     * 1-based number of the next page to request; refresh resets it to 1 and every items change
     * raises it by one.
     */
    int page = 1;
    /**
     * Rows asked for per page, and also the size load-more uses to decide whether a page was full.
     */
    private int pageSize = 15;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bus_booking_history;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.booking_history);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int i, View view) {
            Intent intent = new Intent(BusBookingHistoryActivity.this, BusHistoryDetailsActivity.class);
            // The clicked position indexes straight into tickets, and the Ticket goes as a
            // Serializable under the "busTicket" key that BusHistoryDetailsActivity reads back.
            intent.putExtra("busTicket", tickets.get(i));
            startActivity(intent);
        }
    };

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A further page is requested only while every page loaded so far (page - 1 of them)
            // was full (15 each). With fewer, the list is complete, so the loading row is removed
            // and load-more is switched off.
            if (tickets.size() >= pageSize * (page - 1)) {
                // For example, after page 1 returns 15 tickets, page is 2 and 15 >= 15, so page
                // "2" is requested; had it returned 9, then 9 < 15 ends loading.
                ticketAdapter.addItem();
                ticketPresenter.loadTicketHistory(String.valueOf(page), String.valueOf(pageSize));
            } else {
                ticketAdapter.removeLoadingItem();
                ticketAdapter.setLoadMoreEnabled(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (ticketPresenter == null) {
            ticketPresenter = new BusBookingHistoryPresenter(this);
        } else {
            // Keeps the existing presenter but rebinds its activity field to this instance.
            ticketPresenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ticketPresenter = new BusBookingHistoryPresenter(this);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Sets up a RecyclerView and RecyclerView.Adapter as in any traditional Android project.
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Subclassed inline so that every items change also updates this screen's loading, empty
        // and refresh state.
        ticketAdapter = new TicketHistoryAdapter(BusBookingHistoryActivity.this, tickets) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                // After any change to the items, the loading row is removed and the loading flag
                // is cleared, so scrolling to the end can load again. The page counter then
                // advances, so that load-more asks for the following page.
                ticketAdapter.setLoadMoreEnabled(false);
                ticketAdapter.removeLoadingItem();
                // Shows the empty-state layout when the adapter holds no items after the change.
                showNoDataLayout(items.size() == 0);
                stopRefreshing();
                page ++;
            }
        };
        recyclerView.setAdapter(ticketAdapter);
        ticketAdapter.attachToRecyclerView(recyclerView);
        ticketAdapter.loadMoreListener = loadMoreListener;
        refreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        // Runs the first load directly; it must come after the adapter and presenter exist,
        // because onRefresh uses both.
        refreshListener.onRefresh();
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            // Turns load-more back on, since onLoadMore switches it off once a short page is seen.
            ticketAdapter.setLoadMoreEnabled(true);
            ticketPresenter.loadTicketHistory(String.valueOf(page), String.valueOf(pageSize));
        }
    };

    public void stopRefreshing() {
        // Posts to the main looper so this can be called from any thread while the spinner view is
        // still changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
