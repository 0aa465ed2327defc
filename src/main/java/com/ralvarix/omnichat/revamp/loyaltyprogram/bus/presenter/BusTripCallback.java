/*
 * Handles the trip list response for BusSchedulePresenter. Errors stop the refresh spinner and
 * show a retry layout with a BusScheduleRetry that reads the route and date again. The layout
 * covers the whole screen only when the trip adapter is missing or empty. A parsed result is
 * checked on the UI thread. An OK response whose trips have a true status stores the fee, discount
 * and GST on the presenter and posts a BusTripRefreshTask with the new trips. Any other result
 * calls refresh on the adapter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusTripAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusTripRefreshTask;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTripApiResult;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import java.util.ArrayList;

public final class BusTripCallback implements LoadCallback {
    final BusSchedulePresenter presenter;

    public BusTripCallback(final BusSchedulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onException(final String message, final Exception ex, final int code) {
        if (this.presenter.activity != null) {
            this.presenter.activity.refreshLayout.setRefreshing(false);
            // The flag is true when no trips are on screen, as when a first load fails. With rows
            // already shown it is false.
            this.presenter.activity.showRetryLayoutWithMessage(this.presenter.activity.tripAdapter == null || this.presenter.activity.tripAdapter.getItemCount() == 0, message, new BusScheduleRetry(this.presenter));
        }
    }

    @Override
    public final void onFailure(final int code, final String message) {
        if (this.presenter.activity != null) {
            this.presenter.activity.refreshLayout.setRefreshing(false);
            this.presenter.activity.showRetryLayoutWithMessage(this.presenter.activity.tripAdapter == null || this.presenter.activity.tripAdapter.getItemCount() == 0, message, new BusScheduleRetry(this.presenter));
        }
    }

    @Override
    public final void onMessage(final String message) {
        if (this.presenter.activity != null) {
            this.presenter.activity.refreshLayout.setRefreshing(false);
            this.presenter.activity.showRetryLayoutWithMessage(this.presenter.activity.tripAdapter == null || this.presenter.activity.tripAdapter.getItemCount() == 0, message, new BusScheduleRetry(this.presenter));
        }
    }

    @Override
    public final void onSuccess(final String response) {
        if (this.presenter.activity == null) {
            return;
        }
        // Parsing happens on the thread that delivered the callback. Only the adapter work below
        // moves to the UI thread.
        final BusTripApiResult busTripApiResult = new Gson().fromJson(response, BusTripApiResult.class);
        this.presenter.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (busTripApiResult != null && busTripApiResult.isResultOK() && busTripApiResult.getBusTrips() != null) {
                    if (!busTripApiResult.getBusTrips().isStatus()) {
                        presenter.activity.tripAdapter.refresh();
                    }
                    else {
                        // The fees are stored before the list is filled again, so a trip tapped
                        // after the refresh sends these values to the seat screens.
                        presenter.ticketAdminFee = busTripApiResult.getTicketAdminFee();
                        presenter.ticketDiscount = busTripApiResult.getTicketDiscount();
                        presenter.ticketGst = busTripApiResult.getTicketGST();
                        final BusTripAdapter tripAdapter = presenter.activity.tripAdapter;
                        final ArrayList<BusTrip> busTrip = busTripApiResult.getBusTrips().getBusTrip();
                        // Posting to the main looper from inside runOnUiThread puts the refill in
                        // the queue after the current task, instead of running it in place.
                        new Handler(Looper.getMainLooper()).post(new BusTripRefreshTask(tripAdapter, busTrip));
                    }
                }
                else {
                    // A null, not-OK or trip-less result takes the same path as a false status.
                    presenter.activity.tripAdapter.refresh();
                }
            }
        });
    }
}
