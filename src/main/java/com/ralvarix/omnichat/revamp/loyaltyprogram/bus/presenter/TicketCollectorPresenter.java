package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketCollectorActivity;

/**
 * Holds the activity that the order and balance callbacks act on. The callbacks read this field
 * each time, so it can be reassigned or cleared.
 */
public final class TicketCollectorPresenter {

    public BusTicketCollectorActivity activity;

    public TicketCollectorPresenter(BusTicketCollectorActivity mActivity) {
        this.activity = mActivity;
    }
}
