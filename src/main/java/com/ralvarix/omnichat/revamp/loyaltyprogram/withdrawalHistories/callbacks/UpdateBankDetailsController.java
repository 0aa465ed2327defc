/*
 * Gives callbacks such as UpdateBankLoadCallback and ErrorMessageRunnable access to the bank
 * details screen through a public activity field, which the callbacks test for null before each
 * use.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks;

import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.UpdateBankDetailsActivity;

public class UpdateBankDetailsController {
    private static final String TAG = "a";

    public UpdateBankDetailsActivity activity;

    public UpdateBankDetailsController(UpdateBankDetailsActivity activity) {
        this.activity = activity;
    }

}
