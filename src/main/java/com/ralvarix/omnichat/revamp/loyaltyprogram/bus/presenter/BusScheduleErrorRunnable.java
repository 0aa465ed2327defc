/*
 * Main-thread task that closes the schedule screen's progress dialog and toasts a message.
 * BusSeatsCallback posts it for every error and for a trip with no seats.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

final class BusScheduleErrorRunnable implements Runnable {
    final BusSchedulePresenter presenter;
    final String message;

    BusScheduleErrorRunnable(final BusSchedulePresenter presenter, final String message) {
        super();
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        // The activity is read when the task runs, not when it was posted. If it is null by then,
        // all screen work is skipped.
        if (this.presenter.activity == null) {
            return;
        }
        this.presenter.activity.dismissProgressDialog();
        this.presenter.activity.showToast(this.message);
    }
}
