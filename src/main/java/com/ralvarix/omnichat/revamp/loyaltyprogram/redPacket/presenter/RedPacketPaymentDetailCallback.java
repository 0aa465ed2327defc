/*
 * Handles the response to loadPaymentDetail, reading the activity through CreateRedPacketPresenter
 * and doing nothing once it is null. Every path first dismisses the loading dialog. An OK result
 * queues two UI-thread updates: RedPacketPaymentDetailBinder for the balance and input hints, then
 * CurrencySpinnerUpdater for the currency list. A parse error shows the generic error toast, and
 * the other callbacks toast the message they are given.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.CurrencySpinnerUpdater;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.PaymentDetailApiResult;

public final class RedPacketPaymentDetailCallback implements LoadCallback {
    final CreateRedPacketPresenter presenter;

    public RedPacketPaymentDetailCallback(CreateRedPacketPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        try {
            final PaymentDetailApiResult paymentDetailApiResult = new Gson().fromJson(response, PaymentDetailApiResult.class);
            // A non-OK result leaves the balance, hints and currencies unset and shows no message.
            if (paymentDetailApiResult != null && paymentDetailApiResult.isResultOK()) {
                if (presenter.activity != null) {
                    presenter.activity.runOnUiThread(new RedPacketPaymentDetailBinder(presenter, paymentDetailApiResult.getPaymentDetail()));
                }
                // This is queued after the binder, so on the UI thread the payment detail is
                // stored before the currencies are filled.
                presenter.activity.runOnUiThread(new CurrencySpinnerUpdater(presenter.activity, paymentDetailApiResult.getCurrencies()));
            }
        } catch (Exception e) {
            presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onFailure(int code, String message) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
