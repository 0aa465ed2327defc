/*
 * Connects the top-up activity to the balance-and-rate loading chain. fetchCreditBalance opens a
 * loading dialog and starts the request. The two callbacks read the activity through this holder
 * each time they run.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.TopUpActivity;

public class TopUpActivityHolder {
    @SuppressWarnings("unused")
    private static final String tag = "b";

    public TopUpActivity activity;
    public TopUpActivityHolder(TopUpActivity activity) {
        this.activity = activity;
    }

    /** Loads the balance in the currency; CreditBalanceCallback then asks for that currency's rate. */
    public void fetchCreditBalance(String currency) {
        activity.showProgressDialog(activity.getString(R.string.loading));
        CreditApi.getCreditBalance(activity, currency, new CreditBalanceCallback(this));
    }

    /**
     * Callbacks look up holder.activity when they execute, so swapping it here also redirects
     * requests that are already in flight to the new activity instance.
     */
    public void updateActivityContext(TopUpActivity activity) {
        this.activity = activity;
    }
}
