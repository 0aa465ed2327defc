/*
 * Handles the response to a wallet transfer request, reading the activity through
 * WalletPaymentDetailsPresenter on every callback. A parsed transfer whose status is "success"
 * opens the payment info screen on the UI thread. A response without a transfer status shows the
 * server's error or a generic message, and each error callback shows its message.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.wallet.activity.OpenPaymentInfoTask;
import com.ralvarix.omnichat.revamp.wallet.model.TransferCover;
import com.ralvarix.omnichat.revamp.wallet.model.TransferData;

public final class PaymentDetailsCallback implements LoadCallback {
    final WalletPaymentDetailsPresenter presenter;
    public PaymentDetailsCallback(WalletPaymentDetailsPresenter activity_) {
        presenter = activity_;
    }

    @Override
    public final void onSuccess(String result) {
        // Stops once the presenter no longer holds an activity.
        if (presenter.activity == null) {
            return;
        }
        TransferCover cover = new TransferCover(result);
        if (cover.mTransferData != null && cover.mTransferData.transfer != null && !TextUtils.isEmpty(cover.mTransferData.transfer.status)) {
            // A non-empty status other than "success" falls through here and nothing is shown.
            if (cover.mTransferData.transfer.status.equals("success")) {
                final TransferData data = cover.mTransferData;
                presenter.activity.runOnUiThread(new OpenPaymentInfoTask(presenter.activity, data));
            }
        } else {
            // Uses the server's errorMsg when a state block was parsed, otherwise the generic
            // error string.
            String msg = cover.mState != null ? cover.mState.errorMsg : presenter.activity.getString(R.string.multi_usage_error);
            presenter.activity.showMessage(msg);
        }
    }

    @Override
    public void onException(String errorMessage, Exception e, int errorCode) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showMessage(errorMessage);
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showMessage(errorMessage);
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showMessage(message);
    }
}
