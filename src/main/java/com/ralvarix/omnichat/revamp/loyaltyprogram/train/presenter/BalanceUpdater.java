/*
 * Applies a freshly loaded credit balance to the purchase screen on the UI thread. It stores the
 * balance, shows the remaining balance, rebinds the order, fills in the total due in credits and
 * the current balance, and then hides the loading view. It is the last step after the service
 * charges and then the balance have loaded.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketPurchaseDetailActivity;
import com.ralvarix.omnichat.utils.AppUtils;

final class BalanceUpdater implements Runnable {
    final TicketPurchasePresenter presenter;
    final CreditBalance balance;

    BalanceUpdater(TicketPurchasePresenter presenter, CreditBalance balance) {
        this.presenter = presenter;
        this.balance = balance;
    }

    @Override
    public final void run() {
        presenter.activity.dismissProgressDialog();
        presenter.activity.creditBalance = balance;
        // paymentDetail was set when this runnable was posted, because loadBalance posts it only
        // in that case.
        presenter.activity.balanceRemainingView.setText(presenter.activity.getString(R.string.train_balance_remaining,
                "" + presenter.activity.paymentDetail.getBalanceRemaining()));
        presenter.activity.bindOrderDetails();
        TicketPurchaseDetailActivity activity = presenter.activity;
        if (activity.paymentDetail != null && activity.creditBalance != null) {
            double rate = activity.paymentDetail.getRate();
            double handlingFeePercent = activity.paymentDetail.getHandlingFeePercent();
            double managementFeePercent = activity.paymentDetail.getManagementFeePercent();
            // Worked example: a payable price of 120000 at rate 10000 gives 12.0, and fees of 2.5
            // and 1 percent give a factor of 1.035, so the total is 12.42 after both roundings.
            double price = Double.valueOf(activity.order.getPayablePrice()) / rate;
            // converted price plus handling and management fees, rounded to 3 and then 2 decimals
            activity.totalPayment = AppUtils.roundTo(AppUtils.roundTo(price * ((handlingFeePercent + managementFeePercent + 100.0) / 100.0), 3), 2);
            activity.totalPaymentInCreditView.setText(String.valueOf(activity.totalPayment));
            activity.totalBalanceInCreditView.setText(String.valueOf(activity.creditBalance.getBalance()));
        }
        presenter.activity.hideLoading();
    }
}
