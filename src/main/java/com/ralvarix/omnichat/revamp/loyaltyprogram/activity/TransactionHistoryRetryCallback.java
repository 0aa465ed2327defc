/*
 * Retry handler for the transaction history screen that reruns its refresh listener, so the
 * history is fetched again from page 1.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import com.ralvarix.omnichat.base.BaseFragment;

public final class TransactionHistoryRetryCallback implements BaseFragment.RetryCallback {
    final MerchantTransactionHistoryActivity activity;

    public TransactionHistoryRetryCallback(MerchantTransactionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        activity.refreshListener.onRefresh();
    }
}
