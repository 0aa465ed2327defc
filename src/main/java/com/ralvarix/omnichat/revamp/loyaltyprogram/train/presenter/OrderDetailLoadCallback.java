/*
 * Handles the order-detail response for the activity held by OrderDetailPresenter. On success it
 * parses the JSON into a TicketOrderListApiResult. Then, on the UI thread, it stores the Order on
 * the activity, chooses whether the action button shows and with what text, fills in details and
 * prices, and stops refreshing. Messages, failures, exceptions and an OK result with no order
 * details all show a toast and stop refreshing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketOrderDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TicketOrderListApiResult;

/**
 * 订单详情展示实现类
 *
 */
public final class OrderDetailLoadCallback implements LoadCallback {
    final OrderDetailPresenter presenter;

    public OrderDetailLoadCallback(OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMessage(String message) {
        // Every handler returns at once when the activity is gone.
        if (presenter.activity == null) return;
        presenter.activity.showToast(message);
        presenter.activity.stopRefreshing();
    }

    @Override
    public void onSuccess(String result) {
        if (presenter.activity == null) return;
        Gson gson = new Gson();
        final TicketOrderListApiResult ticketResult = gson.fromJson(result, TicketOrderListApiResult.class);
        // A null or not-OK result returns here without calling stopRefreshing, so the refresh
        // indicator is left as it is.
        if (ticketResult == null || !ticketResult.isResultOK()) {
            return;
        } else {
            if (ticketResult.getOrderDetails() != null) {
                final Order order = ticketResult.getOrderDetails();
                if (presenter.activity != null) {
                    // All view changes are posted to the UI thread through runOnUiThread.
                    presenter.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.activity.order = order;
                            TicketOrderDetailActivity activity = presenter.activity;
                            // 根据订单状态显示支付或退票按钮
                            if (activity.order != null) {
                                activity.progressBar.setVisibility(View.GONE);
                                // Payable takes priority: payable 1 shows the button with the text
                                // set below. Otherwise canCancel "1" shows it with the refund
                                // string, and any other order hides it.
                                if (activity.order.getPaymentStatus().getPayable() == 1) {
                                    activity.returnTicketView.setVisibility(View.VISIBLE);
                                    activity.returnTicketView.setText("\u652f\u4ed8");
                                } else if (activity.order.getCanCancel().equals("1")) {
                                    activity.returnTicketView.setVisibility(View.VISIBLE);
                                    activity.returnTicketView.setText(R.string.refund);
                                } else {
                                    activity.returnTicketView.setVisibility(View.GONE);
                                }
                                // A single passenger with an empty ticket order number hides the
                                // button whatever was chosen above; with two or more passengers
                                // this check does not apply.
                                if (activity.order.getPassengers().size() == 1
                                        && ((OrderPassenger) activity.order.getPassengers().get(0)).getTicket_order_no().equals("")) {
                                    activity.returnTicketView.setVisibility(View.GONE);
                                }
                            }
                            // These read activity.order, which was set at the top of this
                            // runnable.
                            presenter.activity.fillOrderDetails();
                            presenter.activity.updatePriceDetails();
                            presenter.activity.stopRefreshing();
                        }
                    });
                }
            } else {
                // An OK result with no order details shows the generic error string.
                presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
                presenter.activity.stopRefreshing();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (presenter.activity == null) return;
        presenter.activity.showToast(errorMessage);
        presenter.activity.stopRefreshing();
    }

    @Override
    public void onException(String errorMessage, Exception exception, int code) {
        if (presenter.activity == null) return;
        presenter.activity.showToast(errorMessage);
        presenter.activity.stopRefreshing();
    }
}
