/*
 * Adds a null placeholder to the end of the history adapter's list and reports the insert at its
 * index (index 20 after 20 rows). HistoryGrandPrizePresenter posts it to the UI thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

final class ShowLoadingItemRunnable implements Runnable {
  final HistoryGrandPrizePresenter presenter;

  ShowLoadingItemRunnable(HistoryGrandPrizePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    this.presenter.activity.adapter.purchaseHistories.add(null);
    this.presenter.activity.adapter.notifyItemInserted(this.presenter.activity.adapter.purchaseHistories.size() - 1);
  }
}
