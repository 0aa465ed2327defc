/*
 * On retry, runs the activity's refresh listener again, which resets paging to the first page and
 * reloads the merchant's withdrawal history.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity;

import com.ralvarix.omnichat.base.BaseFragment;

public final class WithdrawalHistoriesRetryCallback implements BaseFragment.RetryCallback {
  final WithdrawalHistoriesActivity activity;

  public WithdrawalHistoriesRetryCallback(WithdrawalHistoriesActivity activity) {
    this.activity = activity;
  }

  @Override public final void onRetry() {
    activity.refreshListener.onRefresh();
  }
}
