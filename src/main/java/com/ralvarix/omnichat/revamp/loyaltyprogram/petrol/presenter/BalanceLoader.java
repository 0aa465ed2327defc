/*
 * Loads the default credit balance for GasCardPaymentDetailsActivity and shows it in the
 * activity's balanceCreditsView. loadBalance() shows the loading layout and calls CreditApi. On
 * success it stores the balance and formats it. A missing balance closes the screen with RESULT_OK
 * and a no-record toast. Each error path shows a toast and a retry layout, and its retry calls
 * loadBalance() again, which shows loading once more. The activity field is checked for null
 * before each use, so setting it to null turns later callbacks into no-ops.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity.GasCardPaymentDetailsActivity;

import java.util.Locale;

public class BalanceLoader {

    private static final String TAG = "b";

    public GasCardPaymentDetailsActivity activity;

    public BalanceLoader(GasCardPaymentDetailsActivity activity) {
        this.activity = activity;
    }

    public void loadBalance() {

        if (activity == null)
            return;

        activity.showLoadingLayout(true);

        CreditApi.getDefaultCreditBalance(activity, new LoadCallback() {

            @Override
            public void onSuccess(String jsonBalance) {

                if (activity == null)
                    return;

                // Gson returns null for null or empty JSON, which leads into the branch below.
                final CreditBalance creditBalance = new Gson().fromJson(jsonBalance, CreditBalance.class);

                //잔액정보가 없으면 화면을 종료한다.
                if (creditBalance == null) {

                    Intent intent = new Intent();
                    // The result is RESULT_OK with an empty intent, so the caller receives no
                    // extras.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.showToast(activity.getString(R.string.no_record_found));
                    activity.finish();

                    return;
                }

                // The text update is posted to the UI thread. balance is written inside the
                // runnable, so it changes only when the runnable runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //잔액정보
                        balance = creditBalance.getBalance();
                        // Two decimals with a point in any locale, e.g. 12.5 becomes "12.50", so
                        // the payment check can parse it back.
                        activity.balanceCreditsView.setText(String.format(Locale.US, "%.2f", balance));
                    }
                });

                // This call runs directly, not through runOnUiThread, so it can run before the
                // balance text is set.
                activity.showNoDataLayout(false);
            }

            @Override
            public void onException(String message, Exception e, int errorCode) {

                if (activity == null)
                    return;

                activity.showToast(message);
                activity.showRetryLayout(true, new BaseFragment.RetryCallback() {

                    @Override
                    public void onRetry() {
                        loadBalance();
                    }
                });
            }

            @Override
            public void onFailure(int httpStatusCode, String message) {

                if (activity == null)
                    return;

                activity.showToast(message);
                activity.showRetryLayout(true, new BaseFragment.RetryCallback() {

                    @Override
                    public void onRetry() {
                        loadBalance();
                    }
                });
            }

            @Override
            public void onMessage(String message) {

                if (activity == null)
                    return;

                activity.showToast(message);
                activity.showRetryLayout(true, new BaseFragment.RetryCallback() {

                    @Override
                    public void onRetry() {
                        loadBalance();
                    }
                });
            }
        });
    }

    /**
     * @ Description : 잔액
     */
    public double balance;
}
