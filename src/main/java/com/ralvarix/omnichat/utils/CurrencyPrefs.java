package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.util.ArrayList;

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
        return PrefsUtil.getString(context, "KEY_SELECTED_CURRENCY_" + UserApi.getUid(context));
    }

    /** Keeps the user's currency choice; nothing is kept without a context or a uid. */
    public static void setSelectedCurrency(Context context, String currency) {
        if (context == null || TextUtils.isEmpty(UserApi.getUid(context))) {
            return;
        }
        PrefsUtil.putString(context, "KEY_SELECTED_CURRENCY_" + UserApi.getUid(context), currency);
    }

    /** Keeps the currencies the server offers, as the JSON list that the currency pickers read. */
    public static void setSupportedCurrencies(Context context, ArrayList<Currency> currencies) {
        PrefsUtil.putString(context, "KEY_CURRENCIES_LIST", new Gson().toJson(currencies));
    }
}
