/*
 * Stores the payment detail from a service charges result on the purchase screen and then starts
 * the balance load. firstLoad is cleared before loadBalance runs, so that call opens no second
 * progress dialog. BalanceUpdater later prices the order from the stored payment detail.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceChargesApiResult;

final class ServiceChargesApplier implements Runnable {
    final TicketPurchasePresenter presenter;
    final ServiceChargesApiResult result;

    ServiceChargesApplier(TicketPurchasePresenter presenter, ServiceChargesApiResult result) {
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public final void run() {
        presenter.activity.dismissProgressDialog();
        presenter.activity.paymentDetail = result.getPaymentDetail();
        presenter.firstLoad = false;
        presenter.loadBalance();
    }
}
