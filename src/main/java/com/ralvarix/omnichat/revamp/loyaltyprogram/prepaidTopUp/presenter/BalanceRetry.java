/*
 * Retry action for a failed credit balance load. When the retry layout is tapped, it asks the
 * presenter to load the balance again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;

final class BalanceRetry implements RetryCallback {
	final PaymentDetailsPresenter presenter;

	BalanceRetry(PaymentDetailsPresenter presenter) {
		this.presenter = presenter;
	}

   @Override
   public final void onRetry() {
		this.presenter.loadBalance();
   }
}
