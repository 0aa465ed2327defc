/*
 * Applies a fetched credit balance to OmniCreditDetailsActivity. It writes the formatted balance,
 * then enables or disables the confirm button and sets the matching hint, depending on whether the
 * balance covers the payment. It changes the activity's views directly, so it has to run on the UI
 * thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.support.v4.content.ContextCompat;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;

public final class OmniCreditBalanceRunnable implements Runnable {
    final OmniCreditDetailsActivity activity;
    final double amount;

    public OmniCreditBalanceRunnable(OmniCreditDetailsActivity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void run() {
        activity.balanceText.setText(activity.formatter.format(amount));
        // Only a balance strictly below the payment disables confirm, so an equal balance is
        // enough. With a balance of 10.00 and a payment of 25.50, the button is disabled and the
        // insufficient-balance hint shows. A balance of 25.50 keeps it enabled.
        if (amount < activity.omniCredit.getOmniCredit()) {
            activity.confirmButton.setEnabled(false);
            AppUtils.setRoundedBackground(activity.confirmButton, 
                    R.color.color_accept_secondary_disable, 
                    activity.activityContext, 
                    DensityUtils.dpToPx(activity.activityContext, 3));
            activity.hintText.setText(activity.getString(R.string.remark_insufficient_balance));
        } else {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setBackground(
                    AppUtils.createStateDrawable(activity.activityContext, 
                            R.drawable.btn_loyalty_normal,
                            ContextCompat.getColor(activity.activityContext, R.color.color_accept_secondary),
                            ContextCompat.getColor(activity.activityContext, R.color.color_accept_secondary_press)
                    ));
            activity.hintText.setText(activity.getString(R.string.remark_link_ominicredit_payment));
        }
    }
}
