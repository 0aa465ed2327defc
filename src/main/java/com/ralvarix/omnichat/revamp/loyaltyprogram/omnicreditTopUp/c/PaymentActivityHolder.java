/*
 * Holds a reference to the payment activity so that code in this package can reach it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c;

import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.OmniCreditTopUpPaymentActivity;

public class PaymentActivityHolder {
    @SuppressWarnings("unused")
    private static final String tag = "a";

    /**
     * Public and non-final, so any holder of this object can reassign the activity.
     */
    public OmniCreditTopUpPaymentActivity activity;
    public PaymentActivityHolder(OmniCreditTopUpPaymentActivity activity) {
        this.activity = activity;
    }
}
