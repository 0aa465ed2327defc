/*
 * Turns the outcome of the history request into calls on the activity that the presenter points to
 * when the response arrives. Success parses the JSON body and hands the result to
 * onTransactionsLoaded. A parse error, an exception, an HTTP failure or a server message each post
 * a ToastEvent and then call onTransactionsLoadFailed.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransactionApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.activity.OmniCoinTransactionHistoryActivity;

import org.greenrobot.eventbus.EventBus;

public final class TransactionHistoryCallback implements LoadCallback {
    final TransactionHistoryPresenter presenter;

    public TransactionHistoryCallback(TransactionHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String result) {
        // Returns without parsing or toasting when no screen is attached.
        if (this.presenter.activity == null) {
            return;
        }

        try {
            final OmniCreditTransactionApiResult apiResult = OmniCreditTransactionApiResult.fromJson(result);

            final OmniCoinTransactionHistoryActivity activity = this.presenter.activity;
            activity.onTransactionsLoaded(apiResult);

        } catch (Exception ex) {


            // A parse or load error shows a generic resource message instead of the server's text.
            ToastEvent toastEvent = new ToastEvent(this.presenter.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(toastEvent);

            if (this.presenter.activity != null) {
                this.presenter.activity.onTransactionsLoadFailed();
            }
        }
    }

    @Override
    public final void onException(String error, Exception exception, int statusCode) {

        ToastEvent toastEvent = new ToastEvent(error);
        EventBus.getDefault().post(toastEvent);

        if (this.presenter.activity != null) {
            this.presenter.activity.onTransactionsLoadFailed();
        }
    }

    @Override
    public final void onFailure(int statusCode, String errorResponse) {

        ToastEvent toastEvent = new ToastEvent(errorResponse);
        EventBus.getDefault().post(toastEvent);

        if (this.presenter.activity != null) {
            this.presenter.activity.onTransactionsLoadFailed();
        }
    }

    /**
     * A message is handled like a failure: the text is toasted and the retry state is shown.
     */
    @Override
    public final void onMessage(String message) {

        ToastEvent toastEvent = new ToastEvent(message);
        EventBus.getDefault().post(toastEvent);

        if (this.presenter.activity != null) {
            this.presenter.activity.onTransactionsLoadFailed();
        }
    }
}
