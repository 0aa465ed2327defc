/*
 * Keeps a public reference to the LinkMerchantToCardActivity, which LinkMerchantCallback reads
 * when a link reply arrives; it holds no other state.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.LinkMerchantToCardActivity;

public class LinkMerchantToCardPresenter {
    private static final String TAG = "b";

    public LinkMerchantToCardActivity activity;

    public LinkMerchantToCardPresenter(LinkMerchantToCardActivity activity) {
        this.activity = activity;
    }
}
