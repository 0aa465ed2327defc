/*
 * Handles the transaction token reply for TransactionPresenter's screen. A successful reply is
 * parsed as TokenResult, and an OmniCreditQrLauncher built from it runs on the UI thread. A parse
 * error, or any failure, exception or message, posts a ToastEvent and then dismisses the progress
 * dialog through TransactionDismissRunnable.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransactionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditQrLauncher;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TokenResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Api Request Callback to Fetch Transaction Token
 */
public final class TransactionTokenCallback implements LoadCallback{

    final TransactionPresenter presenter;

    public TransactionTokenCallback(TransactionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        // With no screen attached, the reply is dropped without any toast.
        if(presenter.activity==null){
            return;
        }

        try{
            final TokenResult result = new Gson().fromJson(response, TokenResult.class);
            OmniCreditTransactionActivity activity = presenter.activity;
            // On success the progress dialog is not dismissed here; only the catch path posts
            // TransactionDismissRunnable.
            activity.runOnUiThread(new OmniCreditQrLauncher(activity, result));

        } catch (Exception e) {
            ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);

            // activity is a public field read again at each use, so it is checked once more before
            // the dismiss is posted.
            if (presenter.activity != null) {
                presenter.activity.runOnUiThread(new TransactionDismissRunnable(presenter));
            }
        }
    }

    @Override
    public void onException(String message, Exception ex, int errorStatus) {
        // The toast goes out even when the screen is gone, since only the dismiss depends on
        // activity.
        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransactionDismissRunnable(presenter));
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransactionDismissRunnable(presenter));
        }
    }

    @Override
    public void onMessage(String message) {
        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransactionDismissRunnable(presenter));
        }
    }

}
