/*
 * Handles the reply to TicketCollectorPresenter's credit balance request. A successful reply is
 * parsed as CreditBalance, and its balance is written on the UI thread into the activity's balance
 * text, formatted to two decimals. If parsing fails, a generic error toast is shown instead. An
 * exception, a failure or a message from the request shows its text as a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class CreditBalanceCallback implements LoadCallback {
    /**
     * Reads presenter.activity when the callback fires, so a later setActivity on the presenter
     * changes which screen gets the result.
     */
    final TicketCollectorPresenter presenter;

    public CreditBalanceCallback(TicketCollectorPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    public void onSuccess(final String result) {

        // Going through runOnUiThread keeps the text change on the main thread, whatever thread
        // delivers onSuccess.
        presenter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty result makes fromJson return null. getBalance then throws, and the
                // catch shows the generic error instead of a balance.
                try {
                    CreditBalance data = new Gson().fromJson(result, CreditBalance.class);
                    // Always two decimals: 12.5 shows as "12.50" and 3 as "3.00". The decimal
                    // separator is a point in any locale, as the pay button parses this text.
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    String totalBalance = df.format(data.getBalance());
                    presenter.activity.totalBalanceInCreditText.setText(totalBalance);
                } catch (Exception e) {
                    presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
                }
            }
        });

    }

    @Override
    public void onException(String errorMsg, Exception e, int code) {

        presenter.activity.showToast(errorMsg);
    }

    @Override
    public void onFailure(int code, String errorMsg) {

        presenter.activity.showToast(errorMsg);
    }

    @Override
    public void onMessage(String msg) {

        presenter.activity.showToast(msg);
    }
}
