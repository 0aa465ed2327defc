/*
 * Holds the WalletTransactionActivity that UserSearchCallback reads; each of those callbacks does
 * nothing once this field is null.
 */
package com.ralvarix.omnichat.revamp.wallet.presenter;

import com.ralvarix.omnichat.revamp.wallet.activity.WalletTransactionActivity;

public class WalletTransactionPresenter {
    private static final String TAG = "e";

    public WalletTransactionActivity activity  = null;

    public WalletTransactionPresenter(WalletTransactionActivity activity) {
        this.activity   = activity;
    }

}
