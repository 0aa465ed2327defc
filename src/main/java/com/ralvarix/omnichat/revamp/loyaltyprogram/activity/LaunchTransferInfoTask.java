/*
 * Opens the transfer confirmation screen from OmniCreditTransferActivity. When run, it packs that
 * activity's merchant, transfer amount and merchant currency, plus the given login, as Intent
 * extras for OmniCreditTransferInfoActivity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.login.model.Login;

public final class LaunchTransferInfoTask implements Runnable{

    private final OmniCreditTransferActivity activity;
    private final Login login;

    public LaunchTransferInfoTask(OmniCreditTransferActivity activity, Login login) {
        this.activity = activity;
        this.login = login;
    }

    @Override
    public void run() {
        // The activity's fields are read when run() executes, not when the task is built.
        Intent intent = new Intent (activity, OmniCreditTransferInfoActivity.class);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", activity.merchant);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA", login);
        intent.putExtra("INTENT_TRANSFER_AMOUNT", activity.transferAmount);
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_CURRECY_OBJECT", activity.merchantCurrency);
        // Request code 137 must match the check in OmniCreditTransferActivity.onActivityResult,
        // which closes the transfer screen when this one returns RESULT_OK.
        activity.startActivityForResult(intent, 137);
    }
}
