/*
 * Handles a user lookup response for the activity held by WalletTransactionPresenter. A user with
 * both a nickname and a uid opens the payment details screen on the UI thread. Otherwise, and on
 * each error callback, an error is shown through the activity.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.wallet.activity.OpenPaymentDetailsRunnable;
import com.ralvarix.omnichat.revamp.wallet.model.User;
import com.ralvarix.omnichat.revamp.wallet.model.UserCover;

public final class UserSearchCallback implements LoadCallback {
    final WalletTransactionPresenter presenter;
    public UserSearchCallback(WalletTransactionPresenter activity_) {
        presenter = activity_;
    }

    @Override
    public final void onSuccess(String result) {
        if (presenter.activity == null) {
            return;
        }
        UserCover cover = new UserCover(result);
        // A missing nickname or uid counts as not found, and the server's errorMsg takes
        // precedence over the not-found string when a state block was parsed.
        if(cover.mUser.nickname == null || cover.mUser.uid == null) {
            String msg = cover.mState != null ? cover.mState.errorMsg : presenter.activity.getString(R.string.multi_usage_searched_user_not_found);
            presenter.activity.showError(msg);
            return;
        }
        final User user = cover.mUser;
        // runOnUiThread runs the runnable at once if already on the UI thread, otherwise it queues
        // it there.
        presenter.activity.runOnUiThread(new OpenPaymentDetailsRunnable(presenter.activity, user));
    }

    @Override
    public void onException(String errorMessage, Exception e, int errorCode) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showError(errorMessage);
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showError(errorMessage);
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showError(message);
    }
}
