/*
 * Enables or disables the toolbar OK action after each edit of the account field, based on whether
 * the text length fits the selected product's accepted length. It reads the fields `accountInput`,
 * `selectedProduct` and `toolbar` straight from `AddPrepaidFavouriteActivity`. Only
 * `afterTextChanged` does any work.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;

final class AccountTextWatcher implements TextWatcher {
    final AddPrepaidFavouriteActivity activity;

    AccountTextWatcher(AddPrepaidFavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable q) {
        // Empty input, or no product chosen yet (still being fetched), disables OK.
        if (TextUtils.isEmpty(activity.accountInput.getText().toString()) || activity.selectedProduct == null) {
            // The disabled state tints the OK item with `color_task`, and the enabled state tints
            // it white. The same two calls are used in every branch.
            AppUtils.setToolbarOkEnabled(activity.accountInput.getContext(), activity.toolbar, R.color.color_task, false);
        } else {
            // `start` and `end` are inclusive bounds. For example, "8-10" gives start 8 and end
            // 10, so a 9-character entry enables OK and an 11-character entry does not. A plain
            // "10" sets both bounds to 10.
            int start = 0;
            int end = 0;

            // accepted length is either "min-max" or a single exact length
            if (activity.selectedProduct.getAcceptValueLength().contains("-")) {
                String[] parts = activity.selectedProduct.getAcceptValueLength().split("-");
                start = Integer.parseInt(parts[0]);
                end = Integer.parseInt(parts[1]);
            } else {
                start = Integer.parseInt(activity.selectedProduct.getAcceptValueLength());
                end = Integer.parseInt(activity.selectedProduct.getAcceptValueLength());
            }

            if (activity.accountInput.getText().toString().length() >= start &&
                    activity.accountInput.getText().toString().length() <= end) {
                AppUtils.setToolbarOkEnabled(activity.accountInput.getContext(), activity.toolbar, android.R.color.white, true);
            } else {
                AppUtils.setToolbarOkEnabled(activity.accountInput.getContext(), activity.toolbar, R.color.color_task, false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
