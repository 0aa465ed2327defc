/*
 * Saves the user's country ISO code in preferences and reads it back, falling back to
 * DEFAULT_COUNTRY_ISO_CODE when none is stored.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.utils.PrefsUtil;

public class UserCountryISOCodeData
{
    public static final String KEY_USER_COUNTRY_ISO_CODE = "userCountryIsoCode";

    // Default country ISO code is Malaysia.
    public static String DEFAULT_COUNTRY_ISO_CODE = "MY";

    public static void saveUserCountryISOCode(Context context, String isoCountryCode)
    {
        PrefsUtil.putString(context, KEY_USER_COUNTRY_ISO_CODE, isoCountryCode);
    }

    public static String getUserCountryISOCode(Context context)
    {
        String isoCode = PrefsUtil.getString(context, KEY_USER_COUNTRY_ISO_CODE);

        // Null and empty stored values both return the default "MY"; any non-empty value is
        // returned as stored.
        if (TextUtils.isEmpty(isoCode)) {
            return DEFAULT_COUNTRY_ISO_CODE;
        } else {
            return isoCode;
        }
    }
}
