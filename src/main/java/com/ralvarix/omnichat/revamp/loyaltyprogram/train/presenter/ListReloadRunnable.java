/*
 * Retry callback handed to the order list's retry layout. On retry it runs the activity's refresh
 * listener again, so the list is requested anew.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class ListReloadRunnable implements BaseFragment.RetryCallback {
    final TicketOrderListPresenter presenter;

    ListReloadRunnable(TicketOrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onRetry() {
        presenter.activity.refreshListener.onRefresh();
    }
}
