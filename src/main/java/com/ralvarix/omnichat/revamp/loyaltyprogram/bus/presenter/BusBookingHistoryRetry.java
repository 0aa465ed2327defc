/*
 * Retry action that runs the presenter's ticket history load again with the query and filter
 * captured when the error was shown.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class BusBookingHistoryRetry implements BaseFragment.RetryCallback {
    final BusBookingHistoryPresenter presenter;
    final String query;
    final String filter;

    BusBookingHistoryRetry(final BusBookingHistoryPresenter presenter, final String query, final String filter) {
        super();
        this.presenter = presenter;
        this.query = query;
        this.filter = filter;
    }

    @Override
    public final void onRetry() {
        // The captured values are reused as they are, so a retry sends exactly the arguments of
        // the call that failed.
        this.presenter.loadTicketHistory(this.query, this.filter);
    }
}
