/*
 * Handles the reply to a first-page history fetch started by the activity's refresh. A parsed list
 * goes to the activity through a TransactionsLoadedRunnable posted to the UI thread. A parse with
 * no result or no list, an exception, a failure and a server message each end in onRequestFailed,
 * which leads to the retry layout. Each method first checks presenter.activity and does nothing
 * when no activity is bound.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.history.activity.OmniPointTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.history.activity.TransactionsLoadedRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransaction;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransactionHistoryApiResult;

import java.util.ArrayList;

public final class FirstTransactionsCallback implements LoadCallback {
    final OmniPointTransactionHistoryPresenter presenter;

    public FirstTransactionsCallback(final OmniPointTransactionHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        // A null from fromJson counts as a failed request, and so does a result whose list is
        // null.
        OmniPointTransactionHistoryApiResult result = OmniPointTransactionHistoryApiResult.fromJson(response);
        if (result == null) {
            this.presenter.activity.onRequestFailed();
            return;
        }
        OmniPointTransactionHistoryActivity omniPointTransactionHistoryActivity = this.presenter.activity;
        ArrayList<OmniPointTransaction> omniPointTransactionArrayList = result.getOmniPointTransactionArrayList();
        if (omniPointTransactionArrayList == null) {
            omniPointTransactionHistoryActivity.onRequestFailed();
            return;
        }
        // For an empty page the loading layout stays requested until the runnable decides on the
        // no-data layout. This call runs on whatever thread delivered onSuccess, before the
        // runnable is posted.
        omniPointTransactionHistoryActivity.showLoadingLayout(omniPointTransactionArrayList.size() == 0);
        omniPointTransactionHistoryActivity.runOnUiThread(new TransactionsLoadedRunnable(omniPointTransactionHistoryActivity, omniPointTransactionArrayList));
    }

    @Override
    public final void onException(String message, Exception exc, int code) {
        if (this.presenter.activity == null) {
            return;
        }
        String unused = OmniPointTransactionHistoryPresenter.TAG;
        StringBuilder sb = new StringBuilder("Exception : ");
        sb.append(exc.getMessage());
        // The toast shows the message argument. Only onException and onMessage show a toast, while
        // onFailure goes straight to onRequestFailed.
        this.presenter.activity.showToast(message);
        this.presenter.activity.onRequestFailed();
    }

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
        this.presenter.activity.onRequestFailed();
    }

    @Override
    public final void onMessage(String message) {
        if (this.presenter.activity == null) {
            return;
        }
        String unused = OmniPointTransactionHistoryPresenter.TAG;
        this.presenter.activity.showToast(message);
        this.presenter.activity.onRequestFailed();
    }
}
