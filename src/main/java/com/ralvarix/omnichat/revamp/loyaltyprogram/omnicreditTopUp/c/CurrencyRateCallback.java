/*
 * Receives the currency-rate reply that CreditBalanceCallback requests. On success it stores the
 * rate on the top-up activity and refreshes the payment text and pay button. Errors close the
 * dialog and show a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.CurrencyApiResult;

final class CurrencyRateCallback implements LoadCallback {
    final TopUpActivityHolder holder;

    CurrencyRateCallback(TopUpActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // The dialog is closed before parsing, so it goes away even if the body yields no
                // result.
                holder.activity.dismissProgressDialog();
                CurrencyApiResult result = new Gson().fromJson(json, CurrencyApiResult.class);
                if (result != null) {
                    // The rate is set before the two refresh calls, so both run with the new rate
                    // already in place.
                    holder.activity.creditRate = result.getRate();
                    holder.activity.updatePaymentText();
                    holder.activity.updatePayButton();
                }
            }
        });
    }

    @Override
    public final void onException(String message, Exception exception, int code) {
        holder.activity.dismissProgressDialog();
        holder.activity.showToast(message);
    }

    @Override
    public final void onFailure(int code, String message) {
        holder.activity.dismissProgressDialog();
        holder.activity.showToast(message);
    }

    @Override
    public final void onMessage(String message) {
        holder.activity.dismissProgressDialog();
        holder.activity.showToast(message);
    }
}
