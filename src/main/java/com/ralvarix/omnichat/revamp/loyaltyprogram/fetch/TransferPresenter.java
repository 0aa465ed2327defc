/*
 * Loads the merchant's currency for the transfer screen and preselects a country from the device
 * location. loadMerchantCurrency shows the loading layout, checks the network and calls
 * LoyaltyApi; a parsed MerchantCurrency fills the activity's merchantCurrency, totalBalance and
 * two labels. Each failure goes through showErrorAndRetry, which posts a toast and shows a retry
 * layout that calls loadMerchantCurrency again with the same id. Once permission is granted, the
 * permission callback registers locationListener, which passes each location's country code to
 * selectCountry.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.location.NcLocation;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransferActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;

import org.greenrobot.eventbus.EventBus;

public class TransferPresenter{

  private static final String logTag = TransferPresenter.class.getSimpleName();
  public OmniCreditTransferActivity activity;

  public TransferPresenter(OmniCreditTransferActivity activity) {
    this.activity = activity;
  }

  // Once permission is granted, listen for the device location
  public PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
    @Override
    public void onGranted() {
      // The helper instance is obtained first, and then locationListener is registered through the
      // static setter.
      LocationHelper.getInstance();
      LocationHelper.setCallback(locationListener);
    }

    @Override
    public void onDenied() {
    }
  };

  private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {

    @Override
    public void onLocationReceived(NcLocation location) {
      // Every received location calls selectCountry, so a later location can change the chosen
      // country.
      activity.selectCountry(location.countryISOCode);
    }
  };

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
              // Parsing runs inside the posted runnable, so its errors land in this inner catch
              // and get a retry layout.
              try {
              MerchantCurrency currency = new Gson().fromJson(response, MerchantCurrency.class);
              activity.merchantCurrency = currency;
              // The currency's rate is the value stored in totalBalance.
              activity.totalBalance = currency.getRate();
              activity.currencyText.setText(activity.getString(R.string.in_currency_param, currency.getCurrency()));
              // The label is the total-balance string followed by the credits text formatted with
              // the currency.
              activity.totalBalanceInCredit.setText(activity.getString(R.string.total_balance)+ activity.getString(R.string.in_param_credits, currency.getCurrency()));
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
            // The retry layout is set on the UI thread while the toast event is posted from the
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
}
