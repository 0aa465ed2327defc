/*
 * Handles the reply to the payment request. A parsed reply opens the payment info screen and
 * closes the phone bill screen, while any error shows its message. Each outcome hides the progress
 * dialog, and all of them do nothing once the presenter has no activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiPaymentInfoCover;

public final class PaymentInfoCallback implements LoadCallback {
  final PhoneBillPresenter presenter;

  public PaymentInfoCallback(PhoneBillPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onSuccess(String data) {
    if (presenter.activity == null) {
      return;
    }

    presenter.activity.dismissProgressDialog();

    // Gson returns null for empty input, which leads to the generic error toast instead of the
    // next screen.
    JiaoFeiPaymentInfoCover response = new Gson().fromJson(data, JiaoFeiPaymentInfoCover.class);
    if (response == null) {
      presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
      return;
    }

    Intent intent = new Intent(presenter.activity, OmniCreditPaymentInfoActivity.class);
    // The next screen gets the isFromPhoneBill flag and the parsed reply. finish then removes this
    // form from the back stack.
    intent.putExtra("isFromPhoneBill", true);
    intent.putExtra("INTENT_JIAO_FEI_PHONE_BILL_PAYMENT_INFO", response);
    presenter.activity.startActivity(intent);
    presenter.activity.finish();
  }

  @Override public final void onException(String message, Exception e, int code) {
    if (presenter.activity != null) {
      presenter.activity.dismissProgressDialog();
      presenter.activity.showToast(message);
    }
  }

  @Override public final void onFailure(int code, String message) {
    if (presenter.activity != null) {
      presenter.activity.dismissProgressDialog();
      presenter.activity.showToast(message);
    }
  }

  @Override public final void onMessage(String message) {
    if (presenter.activity != null) {
      presenter.activity.dismissProgressDialog();
      presenter.activity.showToast(message);
    }
  }
}
