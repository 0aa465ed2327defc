/*
 * Turns the transaction screen's entered amount into a credit value and opens the payment QR
 * screen with it, the merchant, the currency and the token result. It then closes the progress
 * dialog that screen showed before requesting the token.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TokenResult;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.Locale;

public final class OmniCreditQrLauncher implements Runnable {

    final OmniCreditTransactionActivity activity;

    final TokenResult result;

    public OmniCreditQrLauncher(OmniCreditTransactionActivity activity, TokenResult result) {

        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {

        // amount is a float widened to double, so it carries float error; for example, 0.1 becomes
        // about 0.10000000149.
        final double amount = activity.amount;
        final double rate = activity.rate;

        // Convert the amount into credits, rounding to 3 and then 2 decimal places
        double temp = amount / rate;
        // Example: amount 10 and rate 3 give 3.3333…, then 3.333, then 3.33.
        temp = AppUtils.roundTo(temp, 3);
        temp = AppUtils.roundTo(temp, 2);

        // Locale.US keeps a dot as the decimal separator, so Float.valueOf in
        // OmniCreditQRCodeActivity can parse the string under any device locale.
        final String credit = String.format(Locale.US, "%.2f", temp);

        Intent intent = new Intent(this.activity, OmniCreditQRCodeActivity.class);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", this.activity.merchant);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CREDIT", credit);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_TOKEN_OBJECT", this.result);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_CURRECY_OBJECT", this.activity.currency);
        this.activity.startActivity(intent);
        activity.dismissProgressDialog();
    }
}
