/*
 * Stores a freshly loaded order on the purchase screen and rebinds its views on the UI thread. It
 * closes the progress dialog before the rebind and hides the loading view after it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;

final class OrderUpdater implements Runnable {
    final TicketPurchasePresenter presenter;
    final Order order;

    OrderUpdater(TicketPurchasePresenter presenter, Order order) {
        this.presenter = presenter;
        this.order = order;
    }

    @Override
    public final void run() {
        presenter.activity.dismissProgressDialog();
        presenter.activity.order = order;
        presenter.activity.bindOrderDetails();
        presenter.activity.hideLoading();
    }
}
