package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c;

import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.TopUpActivity;

/**
 * Callbacks reach the top-up activity through this holder and read the public field each time they
 * fire.
 */
public class TopUpActivityHolder {
    @SuppressWarnings("unused")
    private static final String tag = "b";

    public TopUpActivity activity;
    public TopUpActivityHolder(TopUpActivity activity) {
        this.activity = activity;
    }
}
