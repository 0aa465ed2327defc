/*
 * Dismisses the progress dialog of the TransactionPresenter's screen; TransactionTokenCallback
 * posts it to the UI thread after failures.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

final class TransactionDismissRunnable implements Runnable {

    final TransactionPresenter presenter;

    TransactionDismissRunnable(TransactionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.activity.dismissProgressDialog();
    }
}
