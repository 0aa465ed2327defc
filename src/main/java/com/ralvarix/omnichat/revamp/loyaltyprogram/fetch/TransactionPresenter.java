/*
 * Loads the merchant's currency for the transaction screen and limits typed amounts to two
 * decimals. loadMerchantCurrency shows the loading layout, checks the network, then calls
 * LoyaltyApi; a parsed MerchantCurrency fills the activity's currency, rate and currency label.
 * Each failure runs showErrorAndRetry, which posts a toast and shows a retry layout whose callback
 * calls loadMerchantCurrency again with the same merchant id. DecimalInputFilter works on its own,
 * apart from the presenter state.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import android.text.InputFilter;
import android.text.Spanned;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransactionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;

import org.greenrobot.eventbus.EventBus;

public class TransactionPresenter{

  private static final String logTag = TransactionPresenter.class.getSimpleName();
  public OmniCreditTransactionActivity activity;

  public TransactionPresenter(OmniCreditTransactionActivity activity) {
    this.activity = activity;
  }

  public final void loadMerchantCurrency(final long merchantId){
        if (activity==null) {
            return;
        }

    activity.showLoadingLayout(true);
    // Without a network no request is sent; the retry callback repeats the whole load, including
    // this check.
    if(!UserUtils.isNetworkAvailable(activity)){
      showErrorAndRetry(merchantId, activity.getString(R.string.network_error));
      activity.showRetryLayout(true, new BaseFragment.RetryCallback() {
        @Override
        public void onRetry() {
          loadMerchantCurrency(merchantId);
        }
      });
      return;
    }

    LoyaltyApi.getMerchantCurrency(activity, merchantId, new LoadCallback() {
      @Override
      public void onSuccess(final String response) {
        if (activity==null) {
          return;
        }

        try {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Parsing runs inside the posted runnable, so its errors are caught by this inner
              // try and get a retry layout.
              try {
                MerchantCurrency currency = new Gson().fromJson(response, MerchantCurrency.class);
                activity.currency = currency;
                activity.rate = currency.getRate();
                activity.currencyText.setText(activity.getString(R.string.in_currency_param, currency.getCurrency()));
                activity.showNoDataLayout(false);
              } catch (Exception e) {
                showErrorAndRetry(merchantId, activity.getString(R.string.multi_usage_error));
              }
            }
          });
        } catch (Exception e) {
          showErrorAndRetry(merchantId, activity.getString(R.string.multi_usage_error));
        }
      }

      @Override
      public void onException(String message, Exception ex, int errorStatus) {
        showErrorAndRetry(merchantId, message);
      }

      @Override
      public void onFailure(int statusCode, String message) {
        showErrorAndRetry(merchantId, message);
      }

      @Override
      public void onMessage(String message) {
        showErrorAndRetry(merchantId, message);
      }
    });
  }

  private void showErrorAndRetry(final long merchantId, String message){
            // The retry layout is set on the UI thread, while the toast event is posted from the
            // calling thread; with no screen attached neither happens.
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showRetryLayout(true, new BaseFragment.RetryCallback() {
                        @Override
                        public void onRetry() {
              loadMerchantCurrency(merchantId);
                        }
                    });
                }
        });

        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);
  }

  /**
   * To limit Amount entered by user to be maximum of 2 decimal places
   */
  public static final class DecimalInputFilter implements InputFilter {

    private final int maxDecimals = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

      // Works on the text before the edit: with dest 12.5 (separator at 2, length 4), an insert at
      // the end passes because 4 - 2 is 2, giving 12.56; the next key sees 5 - 2 = 3 and is
      // rejected.
      int length = dest.length();

      // Position of the decimal separator already in the field, -1 if none
      int index = -1;
      for (int i = 0; i < length; i++) {
        char c = dest.charAt(i);
        if (c == '.' || c == ',') {
          index = i;
          break;
        }
      }

      if (index >= 0) {

        //Restrict user to enter only one decimal separator
        if (source.equals(".") || source.equals(",")) {
          // Returning an empty string drops the whole insertion, while returning null keeps the
          // source text unchanged.
          return "";
        }

        // Text placed before the decimal separator is not limited
        if (dend <= index) {
          return null;
        }

        // The difference counts the digits after the separator plus one, so once two decimals
        // exist, any edit after the separator is refused.
        if (length - index > maxDecimals) {
          return "";
        }

      }
      return null;
    }
  }
}
