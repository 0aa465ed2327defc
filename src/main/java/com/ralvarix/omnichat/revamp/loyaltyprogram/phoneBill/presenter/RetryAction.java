/*
 * Retry hook for both load stages. It always restarts at the balance request, which then fetches
 * the prices again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class RetryAction implements BaseFragment.RetryCallback {
  final PhoneBillPresenter presenter;

  RetryAction(PhoneBillPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onRetry() {
    presenter.loadBalance();
  }
}
