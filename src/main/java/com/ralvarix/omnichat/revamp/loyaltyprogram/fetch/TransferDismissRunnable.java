/*
 * Dismisses the progress dialog of the TransferPresenter's screen; TransferLoginCallback posts it
 * to the UI thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

final class TransferDismissRunnable implements Runnable {

  final TransferPresenter presenter;

  TransferDismissRunnable(TransferPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void run() {
    presenter.activity.dismissProgressDialog();
  }
}
