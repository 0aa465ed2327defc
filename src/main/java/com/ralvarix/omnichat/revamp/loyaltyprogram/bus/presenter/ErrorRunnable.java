/*
 * Shows a seat loading error on the main thread. It stops the refresh indicator, offers a retry
 * that calls loadSeats again, and toasts the message.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class ErrorRunnable implements Runnable {
    final SeatSelectPresenter presenter;
    final String message;

    ErrorRunnable(SeatSelectPresenter presenter, String message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void run() {
        // Checked when the runnable runs, not when it is posted, because the activity can be
        // cleared in between.
        if (presenter.activity == null) return;
        presenter.activity.refreshLayout.setRefreshing(false);
        // The flag is true only when no seat plan is loaded yet, which is the same test loadSeats
        // uses for its loading layout.
        presenter.activity.showRetryLayout(presenter.activity.seatPlans.size() == 0, new BaseFragment.RetryCallback(){
            @Override
            public void onRetry() {
                presenter.loadSeats();
            }
        });
        presenter.activity.showToast(message);
    }
}
