/*
 * Starts the ticket details request for the details screen. BusHistoryDetailsCallback handles the
 * response and reaches the activity through this presenter's activity field.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusHistoryDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api.BusTicketApi;

public class BusHistoryDetailsPresenter {
    private static final String TAG = "b";
    public BusHistoryDetailsActivity activity;

    public BusHistoryDetailsPresenter(final BusHistoryDetailsActivity activity) {
        this.activity = activity;
    }

    /** Asks for one ticket's details; BusHistoryDetailsCallback shows them. */
    public final void loadTicketDetails(final String ticketId) {
        // The callback closes this dialog in each of its four outcomes.
        this.activity.showProgressDialog(this.activity.getString(R.string.loading));
        BusTicketApi.getBusTicketDetails(this.activity, ticketId, new BusHistoryDetailsCallback(this));
    }
}
