/*
 * Retry action for the balance screen: onRetry calls loadCreditBalance on the same presenter,
 * which shows the loading layout and requests again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import com.ralvarix.omnichat.base.BaseFragment;

final class RetryLoadBalance implements BaseFragment.RetryCallback {
    final CreditBalancePresenter presenter;

    RetryLoadBalance(CreditBalancePresenter creditBalancePresenter) {
        presenter = creditBalancePresenter;
    }

    @Override
    public void onRetry() {
        presenter.loadCreditBalance();
    }
}
