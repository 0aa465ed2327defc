/*
 * Keeps a public reference to the MerchantAssignPointActivity, which MerchantAssignPointCallback
 * reads when a point assignment reply arrives.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantAssignPointActivity;

public class MerchantAssignPointPresenter {
    private static final String TAG = "d";

    public MerchantAssignPointActivity activity;

    public MerchantAssignPointPresenter(MerchantAssignPointActivity activity) {
        this.activity = activity;
    }
}
