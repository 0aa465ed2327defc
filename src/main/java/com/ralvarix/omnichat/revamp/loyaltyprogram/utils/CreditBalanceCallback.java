/*
 * Handles the response to the credit-balance request made by LoyaltyQrUtils.openCustomerCredit. It
 * parses the balance JSON and opens the per-customer credit transaction screen, passing the
 * merchant currency and the balance as extras. Each error path goes through
 * LoyaltyQrUtils.showErrorToast, which dismisses the progress dialog the caller opened and posts a
 * toast event.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.utils;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransactionByCustActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;

/**
 * The type Credit balance callback.
 */
final class CreditBalanceCallback implements LoadCallback {
    /**
     * The Activity.
     */
    final BaseActivity activity;
    /**
     * The Currency.
     */
    final MerchantCurrency currency;

    /**
     * Instantiates a new Credit balance callback.
     *
     * @param activity the activity
     * @param currency the currency
     */
    CreditBalanceCallback(BaseActivity activity, MerchantCurrency currency) {
        // The currency comes from the earlier merchant-currency response and is forwarded
        // unchanged as an intent extra. The activity owns the progress dialog that this callback
        // must close.
        this.activity = activity;
        this.currency = currency;
    }

    @Override
    public void onSuccess(String result) {
        // With no activity there is nothing to launch from and no dialog to dismiss, so the
        // response is dropped.
        if (activity == null) {
            return;
        }
        try {
            // A parse or launch error falls to the catch, which shows the generic usage error
            // instead of opening the screen.
            final CreditBalance balance = new Gson().fromJson(result, CreditBalance.class);

            Intent i = new Intent(activity, OmniCreditTransactionByCustActivity.class);
            i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_CURRECY_OBJECT", currency);
            i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CREDIT_BALANCE", balance.getBalance());
            activity.startActivity(i);
        } catch (Exception e) {
            LoyaltyQrUtils.showErrorToast(activity, activity.getString(R.string.multi_usage_error));
        }

        // Runs after both the success branch and the catch branch, so the loading dialog closes
        // even when the screen was opened.
        activity.dismissProgressDialog();
    }

    @Override
    public void onException(String message, Exception ex, int code) {
        // The three error callbacks differ only in which text they surface, and each also
        // dismisses the dialog through showErrorToast.
        LoyaltyQrUtils.showErrorToast(activity, message);
    }

    @Override
    public void onFailure(int statusCode, String responseMessage) {
        LoyaltyQrUtils.showErrorToast(activity, responseMessage);
    }

    @Override
    public void onMessage(String message) {
        LoyaltyQrUtils.showErrorToast(activity, message);
    }
}
