package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.data.LanguageData;

import java.util.Locale;

public final class LocaleUtils {
    /**
     * Returns "zh" or "ms" when the stored language code matches either one, ignoring case, and
     * "en" for any other or empty code. With a null context, the device's default locale is
     * returned instead.
     */
    public static Locale getAppLocale(Context context) {
        Locale locale = new Locale("en");
        if (context != null) {
            String languageCode = LanguageData.getLanguageCode(context);
            if (!TextUtils.isEmpty(languageCode)) {
                if (languageCode.compareToIgnoreCase("zh") == 0) {
                    locale = new Locale("zh");
                } else if (languageCode.compareToIgnoreCase("ms") == 0) {
                    locale = new Locale("ms");
                }
            }
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }
}
