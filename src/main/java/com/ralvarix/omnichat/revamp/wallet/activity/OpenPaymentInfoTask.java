/*
 * Closes the payment details screen's progress dialog and opens the payment receipt screen. It
 * copies the payment fields held on WalletPaymentDetailsActivity, plus the transaction id and date
 * from the transfer result, into the intent. It starts the receipt with request code 7378, which
 * the details screen's onActivityResult handles by finishing and passing the destroy flag back up.
 */
package com.ralvarix.omnichat.revamp.wallet.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.wallet.model.TransferData;

public final class OpenPaymentInfoTask implements Runnable {
    final WalletPaymentDetailsActivity activity;
    final TransferData data;

    public OpenPaymentInfoTask(WalletPaymentDetailsActivity activity, TransferData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();

        Intent intent = new Intent(activity.activityContext, WalletPaymentInfoActivity.class);

        intent.putExtra("type", activity.paymentType);
        intent.putExtra("balance", activity.balance);
        intent.putExtra("user", activity.payee);
        intent.putExtra("phone", activity.phone);
        intent.putExtra("amount", activity.amount);
        intent.putExtra("transaction_id", data.transaction_id);
        intent.putExtra("transaction_date", data.transaction_date);
        // The flag is passed through unchanged, so the receipt can hand it back for the callers to
        // decide whether to close.
        intent.putExtra("INTENT_NEED_DESTROY_ACTIVITY", activity.needDestroyActivity);

        ((Activity) activity.activityContext).startActivityForResult(intent, 7378);
    }

}
