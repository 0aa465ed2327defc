/*
 * Drives the credit side of BillPaymentDetailsActivity. loadCreditBalance fetches the user's
 * default credit balance, keeps it in balance and shows it, and offers a retry layout on error.
 * initOmnipointBillCharge posts the bill charge and leaves the reply to PaymentInfoCallback. Both
 * methods need a non-null activity and return at once without one, and the retry path loops back
 * through RetryLoadBalance, which simply calls loadCreditBalance again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;

import java.util.Locale;

public class CreditBalancePresenter {
    /**
     * Screen that both requests report to; PaymentInfoCallback and RetryLoadBalance reach it
     * through this public field.
     */
    public BillPaymentDetailsActivity activity;
    /**
     * Last loaded balance, 0.0 until a load succeeds; it is written on the UI thread inside the
     * success runnable.
     */
    public double balance;

    public CreditBalancePresenter(BillPaymentDetailsActivity activity) {
        this.activity = activity;
    }


    /**
     * Pays the bill in credits: the department item, the amount, the account and its holder. The
     * reply goes to PaymentInfoCallback.
     */
    public final void initOmnipointBillCharge(String itemId, String itemNum, String account, String username) {
        if (activity == null) {
            return;
        }
        // The dialog shown here is dismissed by each PaymentInfoCallback method while the activity
        // is still set.
        activity.showProgressDialog(activity.getString(R.string.loading));
        Parameter parameter = new Parameter();
        // The JSON body carries the user id from UserUtils plus the four arguments as given, with
        // no checks on them.
        parameter.add("userId", UserUtils.getUserId(activity));
        parameter.add("itemId", itemId);
        parameter.add("itemNum", itemNum);
        parameter.add("account", account);
        parameter.add("username", username);
        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl).params(parameter)
                .path("/jiaofei/charge").method(ApiRequest.RequestMethod.POST)
                .contentType(ApiRequest.BodyType.JSON).callback(new PaymentInfoCallback(this)).request);
    }

    /**
     * 본 메서드는 잔액 정보를 조회한다
     */
    public final void loadCreditBalance() {
        if (activity == null) {
            return;
        }

        // Each call, retries included, shows the loading layout again before the request goes out.
        activity.showLoadingLayout(true);
        CreditApi.getDefaultCreditBalance(activity, new LoadCallback() { // find balance api
            @Override
            public void onSuccess(String result) {
                if (activity == null) {
                    return;
                }
                final CreditBalance creditBalance = new Gson().fromJson(result, CreditBalance.class);
                // A reply that parses to null ends the screen: RESULT_OK with an empty intent, a
                // no-record toast, then finish.
                if (creditBalance == null) {
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.showToast(activity.getString(R.string.no_record_found));
                    activity.finish();
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        balance = creditBalance.getBalance();

                        // Two decimals with a point in any locale: 12.5 shows as "12.50" and
                        // 3.14159 as "3.14", so the payment check can parse it back.
                        activity.balanceCreditsView.setText(String.format(Locale.US, "%.2f", balance));
                    }
                });

                // Runs right after the runnable is handed to runOnUiThread, not inside it.
                activity.showNoDataLayout(false);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) {
                    return;
                }
                // Every error callback shows the message and the same retry layout, whose retry
                // reloads the balance through this presenter.
                activity.showToast(message);
                activity.showRetryLayout(true, new RetryLoadBalance(CreditBalancePresenter.this));
            }

            @Override
            public void onFailure(int code, String message) {
                if (activity == null) {
                    return;
                }
                activity.showToast(message);
                activity.showRetryLayout(true, new RetryLoadBalance(CreditBalancePresenter.this));
            }

            @Override
            public void onException(String message, Exception e, int code) {
                if (activity == null) {
                    return;
                }
                activity.showToast(message);
                activity.showRetryLayout(true, new RetryLoadBalance(CreditBalancePresenter.this));
            }
        });
    }

}
