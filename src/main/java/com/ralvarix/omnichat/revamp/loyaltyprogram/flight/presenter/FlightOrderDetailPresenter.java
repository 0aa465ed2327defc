/*
 * Holds the order detail activity so OrderRefreshCallback can reach the screen through its
 * activity field; it has no behavior of its own.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightOrderDetailActivity;

/**
 * 机票订单详情-presenter
 */
public class FlightOrderDetailPresenter {
    // 调试用
    private static final String TAG = "b";
    // 机票订单详情 activity
    public FlightOrderDetailActivity activity;

    public FlightOrderDetailPresenter(FlightOrderDetailActivity activity) {
        this.activity = activity;
    }
}
