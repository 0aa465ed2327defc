/*
 * Handles the single-ticket details response for BusHistoryDetailsPresenter. Each of the four
 * outcomes first closes the progress dialog that the presenter opened. Error outcomes then show
 * their message as a toast. A parsed OK result passes its TicketDetails to the activity's
 * setUserData on the UI thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusHistoryDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.TicketDetails;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.TicketDetailsApiResult;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

public final class BusHistoryDetailsCallback implements LoadCallback {
    final BusHistoryDetailsPresenter presenter;

    public BusHistoryDetailsCallback(final BusHistoryDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onException(final String message, final Exception ex, final int code) {
        // loadTicketDetails opened the dialog before the request, so every outcome closes it
        // first.
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(message);
    }

    @Override
    public final void onFailure(final int code, final String message) {
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(message);
    }

    @Override
    public final void onMessage(final String message) {
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(message);
    }

    @Override
    public final void onSuccess(final String response) {
        this.presenter.activity.dismissProgressDialog();
        // Gson gives null for an empty body. The dialog is already closed before parsing, so a bad
        // body cannot leave it open.
        final TicketDetailsApiResult ticketDetailsApiResult = new Gson().fromJson(response, TicketDetailsApiResult.class);
        // A null parse or a not-OK result stops here. It shows no toast and no data.
        if (ticketDetailsApiResult != null && ticketDetailsApiResult.isResultOK()) {
            final BusHistoryDetailsActivity activity = this.presenter.activity;
            final TicketDetails ticketDetails = ticketDetailsApiResult.getTicketDetails();
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.setUserData(ticketDetails);
                }
            });
        }
    }
}
