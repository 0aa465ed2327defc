/*
 * Dismisses the progress dialog of the TransferInfoPresenter's screen; TransferInfoCallback posts
 * it to the UI thread after replies.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

final class TransferInfoDismissRunnable implements Runnable {

    final TransferInfoPresenter presenter;

    TransferInfoDismissRunnable(TransferInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.activity.dismissProgressDialog();
    }
}
