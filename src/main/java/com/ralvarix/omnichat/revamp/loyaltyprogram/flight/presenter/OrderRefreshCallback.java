/*
 * Applies a refreshed order to the flight order detail screen reached through
 * FlightOrderDetailPresenter. On a successful reply carrying order details, the UI thread stores
 * the order, hides the progress bar and picks the action button's state, then shows the order and
 * price details. A successful reply without details shows a generic error. A null or not-OK result
 * changes nothing, and each error callback shows the message and stops refreshing without touching
 * the button.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TicketOrderListApiResult;

/**
 * 机票订单详情-刷新 加载回调
 */
public final class OrderRefreshCallback implements LoadCallback {
    /**
     * Only its activity field is used.
     */
    final FlightOrderDetailPresenter presenter;//  机票订单详情 presenter

    /**
     * 构造方法
     *
     * @param presenter 机票订单详情 presenter
     */
    public OrderRefreshCallback(FlightOrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 生成 Gson 对象
        Gson gson = new Gson();
        // 返回结果
        TicketOrderListApiResult result = gson.fromJson(response, TicketOrderListApiResult.class);
        // 如果结果获取成功
        if (result != null && result.isResultOK()) {
            // 如果订单详情获取成功
            if (result.getOrderDetails() != null) {
                // 获取订单
                final Order order = result.getOrderDetails();
                // 如果 activity 未失效
                if (presenter.activity != null) {
                    // 在主线程更新订单
                    presenter.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // 替换订单
                            presenter.activity.order = order;
                            // 如果订单获取成功
                            if (presenter.activity.order != null) {
                                // The order is always non-null here, because null details take the
                                // else branch, so the progress bar is always hidden on this path.
                                presenter.activity.progressBar.setVisibility(View.GONE);
                                // The button state is chosen in order: payable orders (payable ==
                                // 1) get the pay label, otherwise cancellable ones (canCancel "1")
                                // get the refund label, otherwise the button is hidden.
                                if (presenter.activity.order.getPaymentStatus().getPayable() == 1) {
                                    presenter.activity.returnTicketView.setVisibility(View.VISIBLE);
                                    // The pay label is a literal string, while the refund label
                                    // comes from a string resource.
                                    presenter.activity.returnTicketView.setText("支付");
                                } else if (presenter.activity.order.getCanCancel().equals("1")) {
                                    presenter.activity.returnTicketView.setVisibility(View.VISIBLE);
                                    presenter.activity.returnTicketView.setText(R.string.refund);
                                } else
                                    presenter.activity.returnTicketView.setVisibility(View.GONE);
                                // Applied after the choice above, so it overrides it: an order
                                // with one passenger whose ticket_order_no is empty hides the
                                // button even when payable is 1.
                                if (presenter.activity.order.getPassengers().size() == 1 && presenter.activity.order.getPassengers().get(0).getTicket_order_no().equals("")) {
                                    presenter.activity.returnTicketView.setVisibility(View.GONE);
                                }
                            }
                            // 订单详情显示
                            presenter.activity.showOrderDetail();
                            // 价格详情显示
                            presenter.activity.showPriceDetail();
                            // 停止刷新
                            presenter.activity.stopRefreshing();
                        }
                    });
                }
            }
            // 如果订单详情获取失败
            else {
                // Toast 获取订单详情失败
                presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
                // 停止刷新
                presenter.activity.stopRefreshing();
            }

        }
    }

    /**
     * Unlike the success path, the error paths leave the button and the progress bar as they were.
     */
    @Override
    public final void onException(String message, Exception exception, int statusCode) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // Toast 异常
        presenter.activity.showToast(message);
        // 结束刷新
        presenter.activity.stopRefreshing();
    }

    @Override
    public final void onFailure(int statusCode, String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // Toast 失败
        presenter.activity.showToast(message);
        // 结束刷新
        presenter.activity.stopRefreshing();
    }

    @Override
    public final void onMessage(String msg) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // Toast 提示
        presenter.activity.showToast(msg);
        // 结束刷新
        presenter.activity.stopRefreshing();
    }
}
