package com.ralvarix.omnichat.utils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.data.LanguageData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Formats dates with Chinese-specific year-first patterns when the app language is zh.
 */
public final class LocalizedDateUtils {
    private static Long oneDayMillis = Long.valueOf(86400000);
    public static String[] dateFormats = {"dd MM yyyy h:mm a", "d MMM yyyy h:mm a", "d/M/yyyy", "MMM d, yyyy", "d MMM yyyy (hh:mm a)", "yyyy-MM-dd hh:mm a", "d MMM yyyy h:mm aa", "d MMM yyyy", "dd/MM/yyyy", "dd MMM yyyy EEEE", "dd/MM/yyyy h:mm a", "MMM dd EE", "yyyy-MM-dd hh:mm", "dd/MM/yy h:mm a"};

    public static Calendar toCalendar(Date date) {
        Calendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);
        return gregorianCalendar;
    }

    public static String formatLocalized(Date date, String str) {
        // Patterns at indexes 5, 0 and 13 pass through untouched even for Chinese.
        if (!str.equals(dateFormats[5]) && !str.equals(dateFormats[0]) && !str.equals(dateFormats[13]) && LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh")) {
            if (str.equals(dateFormats[1])) {
                str = "yyyy MMM d h:mm a";
            } else if (str.equals(dateFormats[2])) {
                str = "yyyy MMM d";
            } else if (str.equals(dateFormats[3])) {
                str = "yyyy MMMM d";
            } else if (str.equals(dateFormats[4])) {
                str = "yyyy MMMM d (hh:mm a)";
            } else if (str.equals(dateFormats[6])) {
                str = "yyyy MMM d h:mm aa";
            } else if (str.equals(dateFormats[7])) {
                str = "yyyy MMM d";
            } else if (str.equals(dateFormats[8])) {
                str = "yyyy MMM dd";
            } else if (str.equals(dateFormats[9])) {
                str = "yyyyMMMdd EEEE";
            } else if (str.equals(dateFormats[10])) {
                str = "yyyy MMM d h:mm aa";
            } else if (str.equals(dateFormats[11])) {
                str = "MMMdd EE";
            }
            // Patterns not in the list still receive the suffixes if they contain a month field.
            // Example: "d/M/yyyy" becomes "yyyy MMM d", and then a suffix goes after yyyy and
            // after d.
            if (str.contains("yyyy") && str.contains("M")) {
                str = str.replace("yyyy", "yyyy年");
            } else if (str.contains("y") && str.contains("M")) {
                // The single-letter fallback replaces every 'y' in the pattern.
                str = str.replace("y", "y年");
            }
            if (str.contains("dd") && str.contains("M")) {
                str = str.replace("dd", "dd日");
            } else if (str.contains("d") && str.contains("M")) {
                str = str.replace("d", "d日");
            }
        }
        return new SimpleDateFormat(str, LocaleUtils.getAppLocale(MyApplication.getInstance())).format(date);
    }

    /**
     * Converts str from pattern str2 to pattern str3 in the app locale. Returns an empty string if
     * parsing fails.
     */
    public static String convertDateFormat(String str, String str2, String str3) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str2, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(str3, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        String str4 = "";
        try {
            return simpleDateFormat2.format(simpleDateFormat.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
            return str4;
        }
    }

    /**
     * Returns the current time, not null, when parsing fails.
     */
    public static Date parseDate(String str, String str2) {
        DateFormat simpleDateFormat = new SimpleDateFormat(str2, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        try {
            return simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Any error, such as an invalid pattern, yields "xx". Uses the default locale.
     */
    public static String formatMillis(long j, String str) {
        try {
            return new SimpleDateFormat(str).format(new Date(j));
        } catch (Exception unused) {
            return "xx";
        }
    }
}
