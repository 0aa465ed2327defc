/*
 * Retry action for a failed favourite payee load. It keeps the payee type of the first request, so
 * the retry reloads exactly that type.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;

final class FavouriteRetry implements RetryCallback {
	final PrepaidFavouritePresenter presenter;
   final String type;

   FavouriteRetry(PrepaidFavouritePresenter presenter, String type) {
      this.presenter = presenter;
      this.type = type;
   }

   @Override
   public final void onRetry() {
      this.presenter.loadFavourites(this.type);
   }
}
