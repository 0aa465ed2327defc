/*
 * Handles the reply to an order detail request. The JSON is parsed into TicketOrderListApiResult,
 * and when it holds order details they go to OrderUpdater on the UI thread. An OK result without
 * details, and each of the three error callbacks, close the progress dialog, show a toast and hide
 * the loading view, so the purchase screen stops waiting.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TicketOrderListApiResult;

public final class OrderDetailCallback implements LoadCallback {
    final TicketPurchasePresenter presenter;

    public OrderDetailCallback(TicketPurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String apiResult) {
        // Each callback first drops the reply if the presenter no longer holds an activity.
        if (presenter.activity == null) return;
        TicketOrderListApiResult result = new Gson().fromJson(apiResult, TicketOrderListApiResult.class);
        // A null or not-OK result takes neither branch and leaves the screen as it is.
        if (result != null && result.isResultOK()) {
            if (result.getOrderDetails() != null) {
                if (presenter.activity != null) {
                    presenter.activity.runOnUiThread(new OrderUpdater(presenter, result.getOrderDetails()));
                }
            } else {
                // An OK result that carries no order details is reported with the generic error
                // text.
                presenter.activity.dismissProgressDialog();
                presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
                presenter.activity.hideLoading();
            }
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        presenter.activity.hideLoading();
    }

    @Override
    public final void onFailure(int failCode, String failMessage) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(failMessage);
        presenter.activity.hideLoading();
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        presenter.activity.hideLoading();
    }
}
