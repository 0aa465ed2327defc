/*
 * Collects the four bank-detail fields of an UpdateBankDetailsActivity into a new BankDetails
 * object and stores it on the activity. It then returns that object as an OK result under the same
 * extra key that WithdrawalHistoriesActivity reads for request 139, and finishes the activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.BankDetails;

public final class BankDetailsResultRunnable implements Runnable {
  final UpdateBankDetailsActivity activity;

  public BankDetailsResultRunnable(UpdateBankDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void run() {
    activity.bankDetails = new BankDetails(activity.accountHolderNameField.getText().toString(), activity.bankNameField.getText().toString(),
        activity.accountNumberField.getText().toString(), activity.swiftCodeField.getText().toString());
    Intent data = new Intent();
    data.putExtra("INTENT_BANK_DETAILS_OBJECT", activity.bankDetails);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }
}
