/*
 * Closes the progress dialog on the wallet transaction screen, then opens
 * WalletPaymentDetailsActivity with the chosen recipient and with the screen's transaction type,
 * balance, typed phone, typed amount and destroy flag.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.wallet.model.User;

public final class OpenPaymentDetailsRunnable implements Runnable {

    final WalletTransactionActivity activity;
    final User user;

    public OpenPaymentDetailsRunnable(WalletTransactionActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void run() {
        this.activity.dismissProgressDialog();

        Intent paymentDetailsIntent = new Intent(this.activity.activityContext, WalletPaymentDetailsActivity.class);
        paymentDetailsIntent.putExtra("type", this.activity.transactionType);
        paymentDetailsIntent.putExtra("balance", this.activity.balance);
        paymentDetailsIntent.putExtra("user", this.user);
        paymentDetailsIntent.putExtra("phone", this.activity.phoneInput.getText().toString());
        paymentDetailsIntent.putExtra("amount", this.activity.amountInput.getText().toString());
        paymentDetailsIntent.putExtra("INTENT_NEED_DESTROY_ACTIVITY", this.activity.needDestroyActivity);

        // Request code 7378 is the one WalletTransactionActivity.onActivityResult checks before it
        // passes a successful result back to its own caller and finishes.
        this.activity.startActivityForResult(paymentDetailsIntent, 7378);
    }
}
