/*
 * Runs on the UI thread after the payment detail loads. It stores the detail on the activity and
 * shows the balance, with the allowed ranges as input hints.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.PaymentDetail;

final class RedPacketPaymentDetailBinder implements Runnable {
    final CreateRedPacketPresenter presenter;
    final PaymentDetail detail;

    RedPacketPaymentDetailBinder(CreateRedPacketPresenter presenter, PaymentDetail detail) {
        this.presenter = presenter;
        this.detail = detail;
    }

    @Override
    public final void run() {
        presenter.activity.paymentDetail = detail;
        presenter.activity.balanceCreditsView.setText(
                String.format(presenter.activity.getString(R.string.balance_message), detail.getBalanceRemaining()));
        // show the allowed ranges as input hints
        presenter.activity.totalAmountInput.setHint(
                detail.getMinCrsPerPacket() + " - " + detail.getMaxCrsPerPacket());
        // The quantity range always starts at 1, so a maximum of 20 packets gives the hint "1 -
        // 20". The amount hint joins the per-packet minimum and maximum the same way, for example
        // "10 - 500".
        presenter.activity.quantityInput.setHint("1 - " + detail.getMaxPacket());
    }
}
