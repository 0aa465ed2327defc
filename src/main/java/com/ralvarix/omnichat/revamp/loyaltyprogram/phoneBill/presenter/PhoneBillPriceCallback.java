/*
 * Handles the reply listing the bill amounts. It takes the notes array as strings for the spinner
 * and posts AmountSpinnerSetup to the main thread. Errors show the message and a retry layout. A
 * retry restarts at the balance request, so the balance loads again before the prices.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiPhoneBillCover;
import com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity.AmountSpinnerSetup;

import java.util.ArrayList;

final class PhoneBillPriceCallback implements LoadCallback {
  final PhoneBillPresenter presenter;

  PhoneBillPriceCallback(PhoneBillPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onSuccess(String data) {
    if (presenter.activity == null) {
      return;
    }

    JiaoFeiPhoneBillCover response = new Gson().fromJson(data, JiaoFeiPhoneBillCover.class);
    // Expects the reply to include the phone bill and its notes array.
    ArrayList<String> amounts = response.getPhoneBill().getNotesArray();
    AmountSpinnerSetup setup = new AmountSpinnerSetup(presenter.activity, amounts);
    // Spinner setup touches widgets, so it is posted to the main looper instead of running here.
    new Handler(Looper.getMainLooper()).post(setup);
    presenter.activity.showNoDataLayout(false);
  }

  @Override public final void onException(String message, Exception e, int code) {
    if (presenter.activity != null) {
      presenter.activity.showToast(message);
      presenter.activity.showRetryLayout(true, new RetryAction(presenter));
    }
  }

  @Override public final void onFailure(int code, String message) {
    if (presenter.activity != null) {
      presenter.activity.showToast(message);
      presenter.activity.showRetryLayout(true, new RetryAction(presenter));
    }
  }

  @Override public final void onMessage(String message) {
    if (presenter.activity != null) {
      presenter.activity.showToast(message);
      presenter.activity.showRetryLayout(true, new RetryAction(presenter));
    }
  }
}
