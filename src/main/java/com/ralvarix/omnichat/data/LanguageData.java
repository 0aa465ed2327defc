/*
 * Resolves the app's language code. A saved preference wins. Otherwise the device locale's
 * language is used when it is one of the four supported codes, and English in all other cases.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.Locale;

public class LanguageData
{
    public static final String ENGLISH_LANGUAGE_CODE = "en";
    public static final String MALAY_LANGUAGE_CODE = "ms";
    public static final String KOREAN_LANGUAGE_CODE = "ko";
    public static final String CHINESE_LANGUAGE_CODE = "zh";

    public static String getLanguageCode(Context context)
    {
        String languageCode = PrefsUtil.getString(context, "PREFERRED_LANGUAGE");

        if (!TextUtils.isEmpty(languageCode)) {
            return languageCode;
        }

        // Reached only when no preference is saved. For example, a device language of "ko" returns
        // "ko", while "fr" matches none of the checks and falls through to "en".
        String deviceLanguage = Locale.getDefault().getLanguage();

        if (deviceLanguage.equalsIgnoreCase(ENGLISH_LANGUAGE_CODE)) {
            return ENGLISH_LANGUAGE_CODE;
        } else if (deviceLanguage.equalsIgnoreCase(MALAY_LANGUAGE_CODE)) {
            return MALAY_LANGUAGE_CODE;
        } else if (deviceLanguage.equalsIgnoreCase(CHINESE_LANGUAGE_CODE)) {
            return CHINESE_LANGUAGE_CODE;
        } else if (deviceLanguage.equalsIgnoreCase(KOREAN_LANGUAGE_CODE)) {
            return KOREAN_LANGUAGE_CODE;
        }

        // Default
        return ENGLISH_LANGUAGE_CODE;
    }

    /**
     * The code is stored as given; getLanguageCode returns any non-empty saved value without
     * checking it against the four supported codes.
     */
    public static void setLanguageCode(Context context, String languageCode)
    {
        PrefsUtil.putString(context, "PREFERRED_LANGUAGE", languageCode);
    }
}
