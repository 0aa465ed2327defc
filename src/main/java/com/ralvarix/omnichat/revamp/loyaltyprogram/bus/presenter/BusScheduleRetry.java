package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

/**
 * Holds the schedule presenter for the retry layout shown after a trip list error.
 */
final class BusScheduleRetry implements BaseFragment.RetryCallback {
    final BusSchedulePresenter presenter;

    BusScheduleRetry(final BusSchedulePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onRetry() {
    }
}
