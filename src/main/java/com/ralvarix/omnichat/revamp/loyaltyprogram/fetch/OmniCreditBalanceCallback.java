/*
 * Handles the response of a credit balance request for the fetcher's details activity. A parsed
 * balance is handed to the activity through a UI-thread runnable. A body that fails to parse, and
 * every network, failure or message callback, only posts a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditBalanceRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;

import org.greenrobot.eventbus.EventBus;

public final class OmniCreditBalanceCallback implements LoadCallback {
    final OmniCreditFetcher fetcher;

    public OmniCreditBalanceCallback(OmniCreditFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onSuccess(String responseBody) {
        // Nothing is parsed or shown once the fetcher's activity has been cleared.
        if (fetcher.activity == null) return;
        try {
            CreditBalance creditBalance = new Gson().fromJson(responseBody, CreditBalance.class);
            // getBalance is read here, off the runnable, so a null parse result throws into the
            // catch below rather than inside the UI task.
            fetcher.activity.runOnUiThread(new OmniCreditBalanceRunnable(fetcher.activity, creditBalance.getBalance()));
        } catch (Exception e) {
            ToastEvent toastEvent = new ToastEvent(fetcher.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(toastEvent);
        }
    }

    @Override
    public void onException(String message, Exception e, int responseCode) {
        ToastEvent toastEvent = new ToastEvent(message);
        EventBus.getDefault().post(toastEvent);
    }

    @Override
    public void onFailure(int responseCode, String responseBody) {
        ToastEvent toastEvent = new ToastEvent(responseBody);
        EventBus.getDefault().post(toastEvent);
    }

    @Override
    public void onMessage(String responseBody) {
        ToastEvent toastEvent = new ToastEvent(responseBody);
        EventBus.getDefault().post(toastEvent);
    }
}
