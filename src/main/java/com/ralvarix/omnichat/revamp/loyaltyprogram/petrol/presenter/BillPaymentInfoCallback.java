/*
 * Handles the reply to a bill payment info request and reaches the screen through BalanceLoader's
 * activity. Each outcome first checks that activity is not null, then dismisses its progress
 * dialog. On success it parses a BillPaymentInfoApiResult and starts OmniCreditPaymentInfoActivity
 * with it for request code 3570. A null parse shows a generic error toast, and the error paths
 * show the given message.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.presenter;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillPaymentInfoApiResult;

public final class BillPaymentInfoCallback implements LoadCallback {

    final BalanceLoader loader;

    public BillPaymentInfoCallback(BalanceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String json) {
        if(loader.activity == null)
            return;

        loader.activity.dismissProgressDialog();

        final BillPaymentInfoApiResult confirmPaymentApiResult = BillPaymentInfoApiResult.fromJson(json);

        if (confirmPaymentApiResult == null) {

            loader.activity.showToast(loader.activity.getString(R.string.multi_usage_error));

            return;
        }

        Intent intent = new Intent (loader.activity, OmniCreditPaymentInfoActivity.class);
        // The result travels as an intent extra under this key, and the receiving activity must
        // read it with the same string.
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BILL_PAYMENT_INFO", confirmPaymentApiResult);
        loader.activity.startActivityForResult(intent, 3570);
    }

    @Override
    public void onException(String message, Exception e, int errorCode) {
        if(loader.activity == null)
            return;

        loader.activity.dismissProgressDialog();

        loader.activity.showToast(message);
    }

    @Override
    public void onFailure(int httpStatusCode, String message) {
        if(loader.activity == null)
            return;

        loader.activity.dismissProgressDialog();

        loader.activity.showToast(message);
    }

    @Override
    public void onMessage(String message) {
        if(loader.activity == null)
            return;

        loader.activity.dismissProgressDialog();

        loader.activity.showToast(message);
    }
}
