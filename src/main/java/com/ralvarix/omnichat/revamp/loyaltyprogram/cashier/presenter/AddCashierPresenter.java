/*
 * Keeps a public reference to the AddCashierActivity it was built for; it holds no other state and
 * sends no requests.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.AddCashierActivity;

public class AddCashierPresenter {
    private static final String TAG = "a";

    public AddCashierActivity activity;

    public AddCashierPresenter(AddCashierActivity activity) {
        this.activity = activity;
    }
}
