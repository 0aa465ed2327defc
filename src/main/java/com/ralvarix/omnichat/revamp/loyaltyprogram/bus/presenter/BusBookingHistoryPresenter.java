/*
 * Loads the bus booking history one page at a time and turns each API outcome into screen updates.
 * loadTicketHistory shows the loader, calls BusTicketApi with the query and filter, and hands the
 * result to an anonymous LoadCallback. A parsed OK result goes to BusHistoryPageRunnable on the UI
 * thread. Every other outcome turns off load-more, stops the refresh and shows a retry layout
 * whose BusBookingHistoryRetry repeats the same call. Both paths read and change the activity's
 * tickets list and ticketAdapter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusBookingHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusHistoryPageRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api.BusTicketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.Ticket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.TicketApiResult;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import java.util.ArrayList;

public class BusBookingHistoryPresenter {
    private static final String TAG = "a";
    /**
     * Public and not final, so each callback reads this field when it runs rather than keeping the
     * activity passed to the constructor.
     */
    public BusBookingHistoryActivity activity;

    public BusBookingHistoryPresenter(final BusBookingHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetched tickets replace activity.tickets for page 1 and are appended for later pages. The
     * full-screen loader shows only while the list is still empty.
     */
    public final void loadTicketHistory(final String query, final String filter) {
        // The loader fills the screen only when the list is empty. With 20 tickets already shown,
        // size() == 0 is false, so the next page loads under the existing rows.
        this.activity.showLoadingLayout(this.activity.tickets.size() == 0);
        BusTicketApi.getBusTicketHistory(this.activity, query, filter, new LoadCallback() {
            @Override
            public final void onSuccess(final String response) {
                // Gson gives null for an empty body. A null result or a not-OK result falls
                // through to the retry branch below.
                final TicketApiResult ticketApiResult = new Gson().fromJson(response, TicketApiResult.class);
                if (ticketApiResult != null && ticketApiResult.isResultOK()) {
                    final BusBookingHistoryActivity activity = BusBookingHistoryPresenter.this.activity;
                    final ArrayList<Ticket> tickets = ticketApiResult.getTickets();
                    // Views may only be changed on the main thread, so the list merge and all
                    // redraws are queued together here.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The first page replaces the list and later ones are appended; the
                            // adapter then drops the loading row and the activity moves on to the
                            // next page, for an empty page too.
                            new BusHistoryPageRunnable(activity, tickets).run();
                            // The merge has already run, so notifyDataSetChanged redraws from the
                            // new contents. showNoDataLayout then reads the size after the merge;
                            // for example, a first page with zero tickets gives size 0 and the
                            // empty layout.
                            activity.stopRefreshing();
                            activity.ticketAdapter.notifyDataSetChanged();
                            activity.showNoDataLayout(activity.tickets.size() == 0);
                        }
                    });
                } else if (BusBookingHistoryPresenter.this.activity != null) {
                    final BusBookingHistoryActivity activity = BusBookingHistoryPresenter.this.activity;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // With load-more off, the adapter stops asking for the next page while
                            // the error stands. The retry callback sends the same query and filter
                            // again.
                            activity.ticketAdapter.setLoadMoreEnabled(false);
                            activity.stopRefreshing();
                            activity.ticketAdapter.notifyDataSetChanged();
                            // The retry layout gets true only when no ticket is loaded at all. A
                            // failure on a later page passes false and keeps the rows already
                            // shown.
                            activity.showRetryLayout(activity.tickets.size() == 0, new BusBookingHistoryRetry(BusBookingHistoryPresenter.this, query, filter));
                        }
                    });
                }
            }

            @Override
            public final void onException(final String message, final Exception ex, final int code) {
                // onException, onFailure and onMessage all do the same thing. Each toasts the
                // message, then follows the same steps as the not-OK success branch.
                if (BusBookingHistoryPresenter.this.activity != null) {
                    BusBookingHistoryPresenter.this.activity.showToast(message);
                    BusBookingHistoryPresenter.this.activity.ticketAdapter.setLoadMoreEnabled(false);
                    BusBookingHistoryPresenter.this.activity.stopRefreshing();
                    BusBookingHistoryPresenter.this.activity.ticketAdapter.notifyDataSetChanged();
                    BusBookingHistoryPresenter.this.activity.showRetryLayout(BusBookingHistoryPresenter.this.activity.tickets.size() == 0, new BusBookingHistoryRetry(BusBookingHistoryPresenter.this, query, filter));
                }
            }

            @Override
            public final void onFailure(final int code, final String message) {
                if (BusBookingHistoryPresenter.this.activity != null) {
                    BusBookingHistoryPresenter.this.activity.showToast(message);
                    BusBookingHistoryPresenter.this.activity.ticketAdapter.setLoadMoreEnabled(false);
                    BusBookingHistoryPresenter.this.activity.stopRefreshing();
                    BusBookingHistoryPresenter.this.activity.ticketAdapter.notifyDataSetChanged();
                    BusBookingHistoryPresenter.this.activity.showRetryLayout(BusBookingHistoryPresenter.this.activity.tickets.size() == 0, new BusBookingHistoryRetry(BusBookingHistoryPresenter.this, query, filter));
                }
            }

            @Override
            public final void onMessage(final String message) {
                if (BusBookingHistoryPresenter.this.activity != null) {
                    BusBookingHistoryPresenter.this.activity.showToast(message);
                    BusBookingHistoryPresenter.this.activity.ticketAdapter.setLoadMoreEnabled(false);
                    BusBookingHistoryPresenter.this.activity.stopRefreshing();
                    BusBookingHistoryPresenter.this.activity.ticketAdapter.notifyDataSetChanged();
                    BusBookingHistoryPresenter.this.activity.showRetryLayout(BusBookingHistoryPresenter.this.activity.tickets.size() == 0, new BusBookingHistoryRetry(BusBookingHistoryPresenter.this, query, filter));
                }
            }
        });
    }
}
