/*
 * Formats, parses and converts dates with SimpleDateFormat, using the app locale from LocaleUtils
 * in every method except formatMillis. formatLocalized rewrites most patterns from dateFormats
 * into year-first form with year and day markers when the app language code is "zh". Failures
 * never throw: parseDate returns the current time, convertDateFormat returns an empty string and
 * formatMillis returns "xx".
 */
package com.ralvarix.omnichat.utils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.data.LanguageData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class LocalizedDateUtils {
    private static Long oneDayMillis = Long.valueOf(86400000);
    /**
     * formatLocalized recognises these patterns by index; 0, 5 and 13 are always left unchanged,
     * and 12 has no rewrite of its own.
     */
    public static String[] dateFormats = {"dd MM yyyy h:mm a", "d MMM yyyy h:mm a", "d/M/yyyy", "MMM d, yyyy", "d MMM yyyy (hh:mm a)", "yyyy-MM-dd hh:mm a", "d MMM yyyy h:mm aa", "d MMM yyyy", "dd/MM/yyyy", "dd MMM yyyy EEEE", "dd/MM/yyyy h:mm a", "MMM dd EE", "yyyy-MM-dd hh:mm", "dd/MM/yy h:mm a"};

    public static Calendar toCalendar(Date date) {
        // Uses the device default zone and locale.
        Calendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);
        return gregorianCalendar;
    }

    public static String formatLocalized(Date date, String pattern) {
        // Example for "zh": dateFormats[9] "dd MMM yyyy EEEE" becomes "yyyyMMMdd EEEE", then the
        // year and day markers go after yyyy and dd. dateFormats[12] is not rewritten but still
        // gets both markers, after yyyy and after dd.
        if (!pattern.equals(dateFormats[5]) && !pattern.equals(dateFormats[0]) && !pattern.equals(dateFormats[13]) && LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh")) {
            if (pattern.equals(dateFormats[1])) {
                pattern = "yyyy MMM d h:mm a";
            } else if (pattern.equals(dateFormats[2])) {
                pattern = "yyyy MMM d";
            } else if (pattern.equals(dateFormats[3])) {
                pattern = "yyyy MMMM d";
            } else if (pattern.equals(dateFormats[4])) {
                pattern = "yyyy MMMM d (hh:mm a)";
            } else if (pattern.equals(dateFormats[6])) {
                pattern = "yyyy MMM d h:mm aa";
            } else if (pattern.equals(dateFormats[7])) {
                pattern = "yyyy MMM d";
            } else if (pattern.equals(dateFormats[8])) {
                pattern = "yyyy MMM dd";
            } else if (pattern.equals(dateFormats[9])) {
                pattern = "yyyyMMMdd EEEE";
            } else if (pattern.equals(dateFormats[10])) {
                pattern = "yyyy MMM d h:mm aa";
            } else if (pattern.equals(dateFormats[11])) {
                pattern = "MMMdd EE";
            }
            // Markers are added only when the pattern contains an M, so "MMMdd EE" gets a day
            // marker but no year marker.
            if (pattern.contains("yyyy") && pattern.contains("M")) {
                pattern = pattern.replace("yyyy", "yyyy年");
            } else if (pattern.contains("y") && pattern.contains("M")) {
                pattern = pattern.replace("y", "y年");
            }
            if (pattern.contains("dd") && pattern.contains("M")) {
                pattern = pattern.replace("dd", "dd日");
            } else if (pattern.contains("d") && pattern.contains("M")) {
                pattern = pattern.replace("d", "d日");
            }
        }
        return new SimpleDateFormat(pattern, LocaleUtils.getAppLocale(MyApplication.getInstance())).format(date);
    }

    /**
     * Converts date from fromPattern to toPattern in the app locale. Returns an empty string if
     * parsing fails.
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        // Both formats use the default zone, so the wall-clock fields carry over unchanged from
        // one pattern to the other.
        SimpleDateFormat fromFormat = new SimpleDateFormat(fromPattern, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        SimpleDateFormat toFormat = new SimpleDateFormat(toPattern, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        try {
            return toFormat.format(fromFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The arguments are (text, pattern), the reverse order of AppDateUtils.parseDate; on failure
     * the current time is returned, not null.
     */
    public static Date parseDate(String date, String pattern) {
        DateFormat simpleDateFormat = new SimpleDateFormat(pattern, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String formatMillis(long millis, String pattern) {
        try {
            // Uses the device default locale and zone; an invalid pattern throws
            // IllegalArgumentException, which is caught and turned into "xx".
            return new SimpleDateFormat(pattern).format(new Date(millis));
        } catch (Exception unused) {
            return "xx";
        }
    }
}
