/*
 * Runs on the UI thread to put one page of transactions into the activity's adapter, replacing the
 * items on page 1 and appending them on later pages.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.presenter;

import java.util.ArrayList;

final class ShowTransactionsTask implements Runnable {

    final ArrayList transactions;

    final CommissionPresenter presenter;

    ShowTransactionsTask(CommissionPresenter presenter, ArrayList commissionTransactions) {
        this.presenter = presenter;
        this.transactions = commissionTransactions;

    }

    @Override
    public void run() {
        // A null or empty list only removes the loading row and leaves existing items untouched.
        if (transactions != null && transactions.size() > 0) {
            if (presenter.activity.page == 1) {
                presenter.activity.adapter.setItems(transactions);
            } else {
                presenter.activity.adapter.appendItems(transactions);
            }
        } else {
            presenter.activity.adapter.removeLoadingItem();
        }
    }
}
