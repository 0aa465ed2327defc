/*
 * Retry action that repeats loadPlaces with the origin captured at the failure. A destination
 * request is retried as a destination request, and an empty origin as departure places.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class BusPlaceRetry implements BaseFragment.RetryCallback {
    final BusPlacePresenter presenter;
    final String origin;

    BusPlaceRetry(final BusPlacePresenter presenter, final String origin) {
        super();
        this.presenter = presenter;
        this.origin = origin;
    }

    @Override
    public final void onRetry() {
        this.presenter.loadPlaces(this.origin);
    }
}
