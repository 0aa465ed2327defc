/*
 * Holds the credit details activity that the balance and payment callbacks read, and check for
 * null, before touching the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditDetailsActivity;

public class OmniCreditFetcher {
    private static final String TAG = OmniCreditFetcher.class.getSimpleName();

    public OmniCreditDetailsActivity activity;

    public OmniCreditFetcher(OmniCreditDetailsActivity activity) {
        this.activity = activity;
    }
}
