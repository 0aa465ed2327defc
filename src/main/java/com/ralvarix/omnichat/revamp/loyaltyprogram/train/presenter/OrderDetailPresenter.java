/*
 * Holds the TicketOrderDetailActivity that OrderDetailLoadCallback reads; each callback treats a
 * null activity as gone and stops.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketOrderDetailActivity;

/**
 * 订单详情业务逻辑
 *
 */
public class OrderDetailPresenter {
    private final static String TAG = "e";

    public TicketOrderDetailActivity activity;

    public OrderDetailPresenter(TicketOrderDetailActivity activity) {
        this.activity = activity;
    }
}
