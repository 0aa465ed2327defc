/*
 * Handles the order-detail reply requested by FlightPurchaseDetailPresenter.loadOrder. A
 * successful reply with order details is applied on the UI thread: the order replaces
 * activity.order, and the order and bill views are rebound. A successful reply without details
 * shows a generic error. Each error callback closes the dialog, shows the message and stops
 * refreshing, while a null or not-OK parse returns with no change to the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TicketOrderListApiResult;

/**
 * 机票订单详情加载回调
 */
public final class OrderDetailCallback implements LoadCallback {
    final FlightPurchaseDetailPresenter presenter;// 机票订单详情 presenter

    /**
     * 构造函数
     *
     * @param presenter 机票订单详情 presenter
     */
    public OrderDetailCallback(FlightPurchaseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // 新建 Gson 对象
        Gson gson = new Gson();
        // 数据模型
        TicketOrderListApiResult result = gson.fromJson(response, TicketOrderListApiResult.class);
        // An empty body parses to null with Gson; both that and a not-OK result end here.
        if (result == null || !result.isResultOK()) {
            return;
        }
        // 如果订单详情取得成功
        if (result.getOrderDetails() != null) {
            // 获取订单
            final Order order = result.getOrderDetails();
            // 如果 activity 未失效
            if (presenter.activity != null) {
                // 在主线程更新订单
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        presenter.activity.dismissProgressDialog();
                        // 获取订单
                        presenter.activity.order = order;
                        // 绑定数据
                        presenter.activity.bindOrderDetails();
                        // Bill details are rebound from the same newly stored order.
                        presenter.activity.bindBillDetails();
                        // 停止刷新
                        presenter.activity.stopRefreshing();
                    }
                });
            }
        }
        // 如果订单详情取得失败
        else {
            // This branch runs on the callback's own thread, not through runOnUiThread like the
            // success branch.
            presenter.activity.dismissProgressDialog();
            // Toast 获取订单详情失败
            presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
            // 停止刷新
            presenter.activity.stopRefreshing();
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // All three error callbacks end the same way: dialog closed, message shown, refresh
        // stopped.
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        // 停止刷新
        presenter.activity.stopRefreshing();
    }

    @Override
    public final void onFailure(int code, String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        // The code is not shown to the user.
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        // 停止刷新
        presenter.activity.stopRefreshing();
    }

    @Override
    public final void onMessage(String message) {
        // 如果 activity 失效
        if (presenter.activity == null)
            return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        // 停止刷新
        presenter.activity.stopRefreshing();
    }
}
