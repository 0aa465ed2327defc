package com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.api.CashVoucherApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransactionApiResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes history results from CashVoucherApi to CashVoucherActivity. The activity field is public
 * so onResume can attach the current instance.
 */
public class CashVoucherPresenter {
  private static final String TAG = "a";
  public CashVoucherActivity activity;

  public CashVoucherPresenter(CashVoucherActivity cashVoucherActivity) {
    this.activity = cashVoucherActivity;
  }

  /**
   * Does nothing while no activity is attached.
   */
  public final void loadHistory(final int offset) {
    if (this.activity == null) {
      return;
    }
    CashVoucherApi.fetchHistory(this.activity, offset, this.activity.currency, new LoadCallback() {
      @Override
      public final void onSuccess(String s) {
        // The field is read again here, so the result goes to whichever activity is attached when
        // the response arrives.
        if (CashVoucherPresenter.this.activity == null) {
          return;
        }
        try {
          // A response that fails to parse shows a generic error toast and then the retry layout.
          final OmniCreditTransactionApiResult fromJson = OmniCreditTransactionApiResult.fromJson(s);
          final CashVoucherActivity activity = CashVoucherPresenter.this.activity;
          activity.showHistory(fromJson);
        } catch (Exception ex) {
          EventBus.getDefault().post(new ToastEvent(CashVoucherPresenter.this.activity.getString(R.string.multi_usage_error)));
          if (CashVoucherPresenter.this.activity != null) {
            final CashVoucherActivity activity2 = CashVoucherPresenter.this.activity;
            activity2.showLoadError();
          }
        }
      }

      @Override
      public final void onException(final String s, final Exception ex, final int n) {
        // onException, onFailure and onMessage each toast the given text and then show the retry
        // layout.
        EventBus.getDefault().post(new ToastEvent(s));
        if (CashVoucherPresenter.this.activity != null) {
          final CashVoucherActivity activity = CashVoucherPresenter.this.activity;
          activity.showLoadError();
        }
      }

      @Override
      public final void onFailure(final int n, final String s) {
        EventBus.getDefault().post(new ToastEvent(s));
        if (CashVoucherPresenter.this.activity != null) {
          final CashVoucherActivity activity = CashVoucherPresenter.this.activity;
          activity.showLoadError();
        }
      }

      @Override
      public final void onMessage(final String s) {
        EventBus.getDefault().post(new ToastEvent(s));
        if (CashVoucherPresenter.this.activity != null) {
          final CashVoucherActivity activity = CashVoucherPresenter.this.activity;
          activity.showLoadError();
        }
      }
    });
  }
}
