/*
 * On the UI thread, closes the progress dialog and opens a StationStopDialog. The dialog is built
 * from the passed stations and the activity's current train schedule, and is added to the
 * activity's fragment manager under the tag StationStopDialogFragment.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.StationStopDialog;

import java.util.List;

final class StationStopDialogRunnable implements Runnable {
    final TicketPurchasePresenter presenter;
    final List stations;

    StationStopDialogRunnable(TicketPurchasePresenter presenter, List stations) {
        this.presenter = presenter;
        this.stations = stations;
    }

    @Override
    public final void run() {
        presenter.activity.dismissProgressDialog();
        StationStopDialog.newInstance(presenter.activity, stations,
                presenter.activity.trainSchedule).show(presenter.activity.getSupportFragmentManager(), "StationStopDialogFragment");
    }
}
