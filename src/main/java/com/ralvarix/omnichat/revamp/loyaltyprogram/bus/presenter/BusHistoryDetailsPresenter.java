package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusHistoryDetailsActivity;

/**
 * Holds the details activity; BusHistoryDetailsCallback reaches it through the activity field.
 */
public class BusHistoryDetailsPresenter {
    private static final String TAG = "b";
    public BusHistoryDetailsActivity activity;

    public BusHistoryDetailsPresenter(final BusHistoryDetailsActivity activity) {
        this.activity = activity;
    }
}
