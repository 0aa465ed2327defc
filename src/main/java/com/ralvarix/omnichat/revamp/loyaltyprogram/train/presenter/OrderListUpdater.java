/*
 * Applies one fetched page of orders to the list adapter on the UI thread. The first page
 * (pageOffset 0) replaces the items and later pages are appended. An empty or null page only
 * removes the loading row.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import java.util.ArrayList;

final class OrderListUpdater implements Runnable {
    final TicketOrderListPresenter presenter;
    final ArrayList orders;

    OrderListUpdater(TicketOrderListPresenter presenter, ArrayList orders) {
        this.presenter = presenter;
        this.orders = orders;
    }

    @Override
    public final void run() {
        if (orders != null && orders.size() > 0) {
            if (presenter.activity.pageOffset == 0) {
                presenter.activity.adapter.setItems(orders);
            } else {
                presenter.activity.adapter.appendItems(orders);
            }
        } else {
            presenter.activity.adapter.removeLoadingItem();
        }
    }
}
