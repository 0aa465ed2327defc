/*
 * Handles the response of a credit payment for the fetcher's details activity. A body that parses
 * leads to the success runnable on the UI thread. A parse failure, and every network, failure or
 * message callback, dismisses the progress dialog and posts a toast, so every error path takes the
 * dialog down.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentSuccessRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.BalanceResult;

import org.greenrobot.eventbus.EventBus;

public final class OmniCreditPaymentCallback implements LoadCallback {
    final OmniCreditFetcher fetcher;

    public OmniCreditPaymentCallback(OmniCreditFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onSuccess(String responseBody) {
        if (fetcher.activity == null) return;

        try {
            // Parsing acts as a check: a body Gson cannot read throws here and goes to the error
            // branch instead of the success screen.
            BalanceResult balanceResult = new Gson().fromJson(
                    responseBody, BalanceResult.class);

            fetcher.activity.runOnUiThread(new OmniCreditPaymentSuccessRunnable(fetcher.activity));

        } catch (Exception e) {
            if (fetcher.activity != null) {
                fetcher.activity.dismissProgressDialog();
            }
            ToastEvent toastEvent = new ToastEvent(fetcher.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(toastEvent);
        }
    }

    @Override
    public void onException(String message, Exception e, int responseCode) {
        // Unlike onSuccess, these callbacks still run when the activity has been cleared. Only the
        // dialog call is skipped, and the toast is still posted.
        if (fetcher.activity != null) {
            fetcher.activity.dismissProgressDialog();
        }
        ToastEvent toastEvent = new ToastEvent(message);
        EventBus.getDefault().post(toastEvent);
    }

    @Override
    public void onFailure(int responseCode, String responseBody) {
        if (fetcher.activity != null) {
            fetcher.activity.dismissProgressDialog();
        }
        ToastEvent toastEvent = new ToastEvent(responseBody);
        EventBus.getDefault().post(toastEvent);
    }

    @Override
    public void onMessage(String responseBody) {
        if (fetcher.activity != null) {
            fetcher.activity.dismissProgressDialog();
        }
        ToastEvent toastEvent = new ToastEvent(responseBody);
        EventBus.getDefault().post(toastEvent);
    }
}
