/*
 * Applies a loaded credit balance to the phone bill screen on the UI thread, then requests the
 * list of bill amounts. PhoneBillPresenter posts it after the balance reply parses.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;

import java.util.Locale;

final class BalanceUpdater implements Runnable {
  final PhoneBillPresenter presenter;
  final CreditBalance balance;

  BalanceUpdater(PhoneBillPresenter presenter, CreditBalance balance) {
    this.presenter = presenter;
    this.balance = balance;
  }

  @Override public final void run() {
    presenter.balance = balance.getBalance();

    // Two decimals with Locale.US, such as 1234.5 shown as "1234.50", so onClick can parse the
    // text back.
    presenter.activity.balanceText.setText(String.format(Locale.US, "%.2f", presenter.balance));

    if (balance.getPaymentDetail() != null) {
      presenter.activity.paymentDetail = balance.getPaymentDetail();
      presenter.activity.updateFeeDisplay();

      presenter.activity.remainingBalanceText.setText(String.format(presenter.activity.getString(R.string.balance_in_rmb_message), presenter.activity.paymentDetail.getBalanceRemaining(), presenter.activity.paymentDetail.getCurrency().getTitle()));
    }

    // The price request is sent only from here. The spinner therefore fills only after a balance
    // loads, even when the reply has no payment detail.
    ApiRequest.execute(
        new ApiRequest.Builder(presenter.activity, ApiRequest.omnipointUrl).path("/jiaofei/getPhoneBillPrice").contentType(ApiRequest.BodyType.JSON).method(ApiRequest.RequestMethod.GET).callback(new PhoneBillPriceCallback(presenter)).request
    );
  }
}
