/*
 * Reports a completed OmniCredit payment on OmniCreditDetailsActivity. It dismisses the progress
 * dialog and shows a success dialog. That dialog's button closes the details screen and opens the
 * pay history. It changes the activity's views, so it has to run on the UI thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;
import com.ralvarix.omnichat.utils.DialogUtils;

public final class OmniCreditPaymentSuccessRunnable implements Runnable {
    final OmniCreditDetailsActivity activity;

    public OmniCreditPaymentSuccessRunnable(OmniCreditDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skipped if the activity is already finishing, so no dialog is shown on a screen that is
        // closing.
        if (!activity.isFinishing()) {
            activity.dismissProgressDialog();
            DialogUtils.showTitledDialog(activity, R.string.omnicredit_transaction_success, R.string.multi_usage_done, new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog dialog, DialogAction which) {
                    // finish is called before startActivity, but both still run. The history
                    // screen opens, and the paid request is not left on the back stack.
                    activity.finish();
                    activity.startActivity(new Intent(activity, OmniPayHistoryActivity.class));
                }
            });
        }
    }
}
