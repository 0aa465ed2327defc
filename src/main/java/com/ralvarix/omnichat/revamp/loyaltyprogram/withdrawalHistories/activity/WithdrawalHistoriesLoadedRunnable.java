/*
 * Applies one loaded page of withdrawal history to WithdrawalHistoriesActivity. It stores the
 * model and shows the first menu item. On page 1 it opens UpdateBankDialogFragment when bank
 * details are absent or lack a bank name or account number. A pending refresh first empties the
 * adapter and the list, and an empty adapter gets a fresh header and load-more listener. The
 * page's items are then appended, or paging stops when the page is empty.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.dialog.UpdateBankDialogFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.BankDetails;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.WithdrawalHistoriesModel;

public final class WithdrawalHistoriesLoadedRunnable implements Runnable {
  final WithdrawalHistoriesActivity activity;
  final WithdrawalHistoriesModel model;

  public WithdrawalHistoriesLoadedRunnable(WithdrawalHistoriesActivity activity, WithdrawalHistoriesModel model) {
    this.activity = activity;
    this.model = model;
  }

  @Override public final void run() {
    activity.model = model;
    if (activity.menu != null && activity.menu.getItem(0) != null) {
      activity.menu.getItem(0).setVisible(true);
    }

    if (activity.page == 1) {
      BankDetails bankDetail = activity.model.getData().getBankDetails();
      // Every refresh loads page 1, so this prompt can appear again after each pull-to-refresh
      // while the details stay incomplete.
      if (bankDetail == null || (bankDetail != null && (TextUtils.isEmpty(bankDetail.getBankName()) || TextUtils.isEmpty(
          bankDetail.getAccountNumber())))) {
        UpdateBankDialogFragment fragment = UpdateBankDialogFragment.newInstance(activity.merchant);
        fragment.show(activity.getSupportFragmentManager(), UpdateBankDialogFragment.class.getSimpleName());
      }
    }
    if (activity.refreshing) {
      activity.refreshing = false;
      activity.adapter.clear();
      activity.histories.clear();
    }
    // The adapter is empty after a refresh or on the first load, so the header is rebuilt from
    // this page's report and load-more is attached again.
    if (activity.adapter.getCount() == 0) {
      activity.bindHeader(activity.model.getData().getReport());
      activity.adapter.setMore(activity.loadMoreListener);
    }

    // Appends the new page to the accumulated list and to the adapter.
    if (model.getData().getWithdrawalHistories().size() != 0) {
      activity.histories.addAll(model.getData().getWithdrawalHistories());
      activity.adapter.addAll(model.getData().getWithdrawalHistories());
    } else {
      activity.adapter.stopMore();
    }
    activity.recyclerView.setRefreshing(false);
    // The no-data layout appears only when no page so far has contributed any item.
    activity.showNoDataLayout(activity.histories.size() != 0 ? false : true);
  }
}
