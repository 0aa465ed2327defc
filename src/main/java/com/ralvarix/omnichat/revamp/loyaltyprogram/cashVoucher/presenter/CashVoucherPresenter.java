/*
 * Fetches history pages for the activity it holds and sends each outcome back to it. A parsed
 * result goes to showHistory. A parse error, exception, failure or server message posts a toast
 * through EventBus and puts the activity in its retry state. The activity field is public so the
 * activity can rebind it on resume.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.api.CashVoucherApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransactionApiResult;

import org.greenrobot.eventbus.EventBus;

public class CashVoucherPresenter {
  private static final String TAG = "a";
  public CashVoucherActivity activity;

  public CashVoucherPresenter(CashVoucherActivity cashVoucherActivity) {
    this.activity = cashVoucherActivity;
  }

  public final void loadHistory(final int offset) {
    // Without an activity there is no context or currency to send, so the call is dropped.
    if (this.activity == null) {
      return;
    }
    // The currency is read from the activity when the call is made.
    CashVoucherApi.fetchHistory(this.activity, offset, this.activity.currency, new LoadCallback() {
      @Override
      public final void onSuccess(String response) {
        // Checked again because the field may be changed while the request is running.
        if (CashVoucherPresenter.this.activity == null) {
          return;
        }
        try {
          final OmniCreditTransactionApiResult result = OmniCreditTransactionApiResult.fromJson(response);
          CashVoucherPresenter.this.activity.showHistory(result);
        } catch (Exception ex) {
          EventBus.getDefault().post(new ToastEvent(CashVoucherPresenter.this.activity.getString(R.string.multi_usage_error)));
          if (CashVoucherPresenter.this.activity != null) {
            CashVoucherPresenter.this.activity.showLoadError();
          }
        }
      }

      @Override
      public final void onException(final String message, final Exception ex, final int code) {
        EventBus.getDefault().post(new ToastEvent(message));
        if (CashVoucherPresenter.this.activity != null) {
          CashVoucherPresenter.this.activity.showLoadError();
        }
      }

      @Override
      public final void onFailure(final int code, final String message) {
        EventBus.getDefault().post(new ToastEvent(message));
        if (CashVoucherPresenter.this.activity != null) {
          CashVoucherPresenter.this.activity.showLoadError();
        }
      }

      @Override
      public final void onMessage(final String message) {
        EventBus.getDefault().post(new ToastEvent(message));
        if (CashVoucherPresenter.this.activity != null) {
          CashVoucherPresenter.this.activity.showLoadError();
        }
      }
    });
  }
}
