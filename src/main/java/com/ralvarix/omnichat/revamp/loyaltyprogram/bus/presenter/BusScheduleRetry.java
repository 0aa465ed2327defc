/*
 * Retry action that reloads trips from the activity's current departure place, arrival place and
 * travelDate.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class BusScheduleRetry implements BaseFragment.RetryCallback {
    final BusSchedulePresenter presenter;

    BusScheduleRetry(final BusSchedulePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onRetry() {
        // The values are read when retry is pressed. If the user changed the date after the
        // failure, the retry fetches the new date.
        if (this.presenter.activity != null) {
            this.presenter.getTrips(this.presenter.activity.departurePlace.getPlaceId(),
                    this.presenter.activity.arrivalPlace.getPlaceId(), this.presenter.activity.travelDate);
        }
    }
}
