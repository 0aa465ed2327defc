/*
 * Handles the reply to paying an order from credits. Any reply that parses to a non-null
 * PaymentApiResult counts as success and posts PaymentCompleteRunnable to the UI thread; the
 * contents of the result are not read. Each error callback closes the progress dialog and shows
 * the message as a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PaymentApiResult;

public final class PaymentCallback implements LoadCallback {
    final TicketPurchasePresenter presenter;

    public PaymentCallback(TicketPurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String apiResult) {
        if (presenter.activity == null) return;
        PaymentApiResult result = new Gson().fromJson(apiResult, PaymentApiResult.class);
        // A null parse result posts nothing and leaves open the progress dialog that makePayment
        // showed.
        if (result != null) {
            if (presenter.activity != null) {
                presenter.activity.runOnUiThread(new PaymentCompleteRunnable(presenter));
            }
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onFailure(int failCode, String failMessage) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(failMessage);
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
