/*
 * Loads the user's credit balance into the top-up screen, then starts the currency-rate request
 * that finishes the screen's setup. The API layer calls onSuccess with the raw JSON. The callback
 * hops to the main thread, parses a CreditBalance, and fills the balance and profile views. It
 * then chains a POST to /currency/getRateByCode, handled by CurrencyRateCallback through the same
 * holder. Every error path closes the progress dialog and shows the server's message as a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.TopUpActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

public final class CreditBalanceCallback implements LoadCallback {
    final TopUpActivityHolder holder;

    public CreditBalanceCallback(TopUpActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(final String json) {
        // All view updates and the next request are posted to the main looper, because Android
        // views may only be touched from the main thread and onSuccess makes no promise about
        // which thread it runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                CreditBalance balance = new Gson().fromJson(json, CreditBalance.class);
                if (balance != null) {
                    // The balance is stored on the activity first, because the balance text below
                    // formats activity.creditBalance rather than the local value.
                    holder.activity.creditBalance = balance.getBalance();
                    TopUpActivity activity = holder.activity;
                    // Set up profile image and customer name
                    Login login = UserApi.loadLogin(activity.activityContext);
                    if (login != null) {
                        String placeholder = AppUtils.getInitials(AppUtils.getDisplayName(login));
                        ContextCompat.getColor(activity.activityContext, R.color.btn_omnimerchant_color_normal);
                        ImageUtils.loadTextAvatar(activity.activityContext, login.headsmall, activity.profileImageView, placeholder);
                        activity.customerNameTextView.setText(login.nickname);
                    } else {
                        activity.profileImageView.setImageResource(R.drawable.placeholder_merchant);
                        activity.customerNameTextView.setText(activity.getString(R.string.empty_data));
                    }
                    // Set up the display text views
                    activity.balanceCreditsTextView.setText(activity.decimalFormat.format(activity.creditBalance));
                    activity.balanceCurrencyTextView.setText(activity.getString(R.string.top_up_balance));
                    activity.topUpAmountTextView.setText(Html.fromHtml(activity.getString(R.string.top_up_amount, "MYR")));
                    activity.otherAmountTextView.setText(Html.fromHtml(activity.getString(R.string.other_amount, "MYR")));
                }
                // The dialog is reopened even when parsing gave null, so the rate request always
                // runs; CurrencyRateCallback is what closes it.
                holder.activity.showProgressDialog(holder.activity.getString(R.string.loading));
                CurrencyRateCallback callback = new CurrencyRateCallback(holder);
                Parameter parameter = new Parameter();
                // The rate request always asks for MYR, whatever currency was passed to
                // fetchCreditBalance.
                parameter.add("currency_code", "MYR");
                ApiRequest.execute(new ApiRequest.Builder(holder.activity,
                        ApiRequest.omnipointUrl).params(parameter).path("/currency/getRateByCode")
                        .method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.JSON).callback(callback).request);
            }
        });

    }

    @Override
    public final void onException(String message, Exception exception, int code) {
        // The failure callbacks all behave the same way: close the dialog that fetchCreditBalance
        // opened, then show the message.
        holder.activity.dismissProgressDialog();
        holder.activity.showToast(message);
    }

    @Override
    public final void onFailure(int code, String message) {
        holder.activity.dismissProgressDialog();
        holder.activity.showToast(message);
    }

    @Override
    public final void onMessage(String message) {
        holder.activity.dismissProgressDialog();
        holder.activity.showToast(message);
    }
}
