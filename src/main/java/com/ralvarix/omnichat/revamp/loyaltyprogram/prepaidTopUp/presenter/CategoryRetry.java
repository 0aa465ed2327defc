/*
 * Retry action for a failed product list load. It keeps the product type of the first request, so
 * the retry asks the presenter for the same type.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;

final class CategoryRetry implements RetryCallback {
	final PrepaidCategoryPresenter presenter;
   final String type;

   CategoryRetry(PrepaidCategoryPresenter presenter, String type) {
      this.presenter = presenter;
      this.type = type;
   }

   @Override
   public final void onRetry() {
      this.presenter.loadProducts(this.type);
   }
}
