/*
 * Handles the reply to the transaction-by-customer request for TransactionByCustPresenter. A
 * successful reply is parsed as PaymentInfo and handed to a new OmniCreditPaymentInfoActivity,
 * flagged as coming from this screen, and then the current screen finishes. Each failure,
 * exception or server message goes to presenter.showMessage.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransactionByCustActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.PaymentInfo;

/**
 * Api Request Callback
 */
public final class TransactionByCustCallback implements LoadCallback {

  final TransactionByCustPresenter presenter;

  public TransactionByCustCallback(TransactionByCustPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(final String response) {
    if (presenter.activity == null) {
      return;
    }

    try {
      // The catch only sees errors thrown while posting, or errors from the runnable when this
      // already runs on the UI thread, because runOnUiThread then runs it at once; a parse error
      // during a later UI-thread run is not caught here.
      presenter.activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          PaymentInfo paymentInfo = new Gson().fromJson(response, PaymentInfo.class);
          OmniCreditTransactionByCustActivity activity = presenter.activity;
          Intent intent = new Intent(activity, OmniCreditPaymentInfoActivity.class);
          intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PAYMENT_INFO", paymentInfo);
          intent.putExtra("isFromTransactionByCust", true);
          activity.startActivity(intent);
          activity.finish();
        }
      });

    } catch (Exception e) {
      presenter.showMessage(presenter.activity.getString(R.string.multi_usage_error));
    }

    presenter.activity.dismissProgressDialog();
  }

  @Override
  public void onException(String message, Exception ex, int errorStatus) {
    presenter.showMessage(message);
  }

  @Override
  public void onFailure(int statusCode, String message) {
    presenter.showMessage(message);
  }

  @Override
  public void onMessage(String message) {
    presenter.showMessage(message);
  }


}
