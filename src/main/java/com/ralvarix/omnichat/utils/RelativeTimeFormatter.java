/*
 * Turns a date into display text. Dates more than 12 hours old use a fixed localized date pattern,
 * and newer ones get a PrettyTime relative phrase in the app locale.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;


import org.ocpsoft.prettytime.PrettyTime;

import java.util.Date;
import java.util.Locale;

public final class RelativeTimeFormatter {
    public static final String DATE_FORMAT = LocalizedDateUtils.dateFormats[6];

    public static String formatRelativeTime(Context context, Date date) {
        String dateFormat = DATE_FORMAT;
        long diff = new Date().getTime() - date.getTime();
        // 86400000 / 2 = 43,200,000 ms, which is 12 hours. A future date gives a negative diff and
        // takes the relative branch.
        long halfDayInMillis = 86400000 / 2;
        if (diff > halfDayInMillis) {
            return LocalizedDateUtils.formatLocalized(date, dateFormat);
        }

        Locale appLocale = LocaleUtils.getAppLocale(context);

        PrettyTime prettyTime = new PrettyTime(appLocale);
        return prettyTime.format(date);
    }
}
