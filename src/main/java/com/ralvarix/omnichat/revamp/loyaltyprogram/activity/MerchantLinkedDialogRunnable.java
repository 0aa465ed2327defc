/*
 * Shows a non-cancelable confirmation naming the logged-in merchant's company after a card is
 * linked, and closes LinkMerchantToCardActivity when Done is tapped. Nothing is shown if the
 * activity is already finishing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralvarix.omnichat.R;

public final class MerchantLinkedDialogRunnable implements Runnable {
  final LinkMerchantToCardActivity activity;

  public MerchantLinkedDialogRunnable(LinkMerchantToCardActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    if (!activity.isFinishing()) {
      // The Done label is upper-cased in code, not in the string resource.
      new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.dialog_merchant_link_to_card_successfully, new Object[] { activity.login.merchant.getCompany().getName() })).setCancelable(false).setPositiveButton(activity.getString(R.string.done).toUpperCase(), new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          activity.finish();
        }
      }).create().show();
    }
  }
}
