/*
 * Handles the reply to a later-page fetch started by the presenter's load-more listener. A parsed
 * page is posted to the UI thread as a MoreTransactionsRunnable, which appends it to the adapter.
 * Unlike the first-page callback, nothing here calls onRequestFailed, so an error leaves the rows
 * already shown in place. Every method returns at once when the presenter has no activity bound.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.history.activity.OmniPointTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.history.activity.MoreTransactionsRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransaction;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransactionHistoryApiResult;

import java.util.ArrayList;

final class MoreTransactionsCallback implements LoadCallback {
    final OmniPointTransactionHistoryPresenter presenter;

    MoreTransactionsCallback(final OmniPointTransactionHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        OmniPointTransactionHistoryApiResult result = OmniPointTransactionHistoryApiResult.fromJson(response);
        // A reply that fromJson cannot turn into a result is dropped, with no toast and no page
        // appended.
        if (result == null) {
            return;
        }
        OmniPointTransactionHistoryActivity omniPointTransactionHistoryActivity = this.presenter.activity;
        ArrayList<OmniPointTransaction> omniPointTransactionArrayList = result.getOmniPointTransactionArrayList();
        // The page goes only to the adapter and does not extend the activity's transactions list,
        // so that list's size still reflects first-page results only.
        omniPointTransactionHistoryActivity.runOnUiThread(new MoreTransactionsRunnable(omniPointTransactionHistoryActivity, omniPointTransactionArrayList));
    }

    @Override
    public final void onException(String message, Exception exc, int code) {
        if (this.presenter.activity == null) {
            return;
        }
        String unused = OmniPointTransactionHistoryPresenter.TAG;
        StringBuilder sb = new StringBuilder("Exception : ");
        sb.append(exc.getMessage());
        // The toast shows the callback's message argument rather than the exception text.
        this.presenter.activity.showToast(message);
    }

    /**
     * A failure shows nothing to the user. Only onException and onMessage show a toast here.
     */
    @Override
    public final void onFailure(int code, String message) {
        if (this.presenter.activity == null) {
            return;
        }
        String unused = OmniPointTransactionHistoryPresenter.TAG;
        StringBuilder sb = new StringBuilder("Error code: ");
        sb.append(message);
        sb.append("\nError: ");
        sb.append(message);
    }

    @Override
    public final void onMessage(String message) {
        if (this.presenter.activity == null) {
            return;
        }
        String unused = OmniPointTransactionHistoryPresenter.TAG;
        this.presenter.activity.showToast(message);
    }
}
