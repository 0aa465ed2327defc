package com.ralvarix.omnichat.revamp.wallet.presenter;

import com.ralvarix.omnichat.revamp.wallet.activity.WalletPaymentDetailsActivity;

/**
 * Holds the activity that PaymentDetailsCallback checks and reports to.
 */
public class WalletPaymentDetailsPresenter {
    private static final String TAG = "c";

    public WalletPaymentDetailsActivity activity  = null;

    public WalletPaymentDetailsPresenter(WalletPaymentDetailsActivity activity) {
        this.activity   = activity;
    }

}
