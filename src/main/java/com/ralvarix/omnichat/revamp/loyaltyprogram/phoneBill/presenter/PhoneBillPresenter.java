/*
 * Loads the user's default credit balance and starts the chain that fills the phone bill screen. A
 * parsed balance goes to BalanceUpdater on the UI thread, which then requests the price list. The
 * activity field is the only link back to the screen. Each callback here checks it for null, and
 * the activity re-points it on resume.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity.PhoneBillActivity;

public class PhoneBillPresenter {
  private static final String TAG = "a";

  public PhoneBillActivity activity;

    /**
     * Last balance applied by BalanceUpdater. The screen itself reads balanceText instead.
     */
    public double balance;

    public PhoneBillPresenter(PhoneBillActivity activity) {
    this.activity = activity;
  }

  public final void loadBalance() {
    if (activity == null) {
      return;
    }

    activity.showLoadingLayout(true);

    CreditApi.getDefaultCreditBalance(activity, new LoadCallback() {
      @Override public final void onSuccess(String data) {
        if (activity == null) {
          return;
        }

        CreditBalance balance = new Gson().fromJson(data, CreditBalance.class);
        // An empty reply parses to null. The screen then reports that no record was found and
        // closes with RESULT_OK and an empty intent.
        if (balance == null) {
          Intent result = new Intent();
          activity.setResult(Activity.RESULT_OK, result);
          activity.showToast(activity.getString(R.string.no_record_found));
          activity.finish();
          return;
        }

        activity.runOnUiThread(new BalanceUpdater(PhoneBillPresenter.this, balance));
      }

      @Override public final void onException(String message, Exception e, int code) {
        if (activity != null) {
          activity.showToast(message);
          // Every failure kind shows its message and a retry layout whose action calls loadBalance
          // again.
          activity.showRetryLayout(true, new RetryAction(PhoneBillPresenter.this));
        }
      }

      @Override public final void onFailure(int code, String message) {
        if (activity != null) {
          activity.showToast(message);
          activity.showRetryLayout(true, new RetryAction(PhoneBillPresenter.this));
        }
      }

      @Override public final void onMessage(String message) {
        if (activity != null) {
          activity.showToast(message);
          activity.showRetryLayout(true, new RetryAction(PhoneBillPresenter.this));
        }
      }
    });
  }
}
