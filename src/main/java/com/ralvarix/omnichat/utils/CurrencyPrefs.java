package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.login.session.UserApi;

public final class CurrencyPrefs{


    /**
     * Returns an empty string when there is no context or no uid; the stored value is kept per
     * user.
     */
    public static String getSelectedCurrency(Context context) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(UserApi.getUid(context))) {
            return "";
        }
        return PrefsUtil.getString2(context, "KEY_SELECTED_CURRENCY_" + UserApi.getUid(context));
    }
}
