/*
 * Formats and parses dates with java.text and Android formatters, mostly in the app locale from
 * LocaleUtils. formatDate rewrites a few known patterns into year-first form and inserts year and
 * day markers when the app language code is "zh"; formatDateWithPattern formats the same way but
 * without that rewrite. The parse helpers return 0 millis or the current Date on failure instead
 * of throwing, and formatChatTime returns its input unchanged when it cannot parse it. Each call
 * builds a new SimpleDateFormat, so no formatter is shared between calls.
 */
package com.ralvarix.omnichat.utils;

import android.text.format.DateFormat;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.data.LanguageData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class AppDateUtils {
    /**
     * formatDate recognises these patterns by index for the "zh" rewrite; indexes 4, 5 and 6 have
     * no rewrite of their own.
     */
    public static String[] dateFormats = {"dd MMM yyyy", "d/M/yyyy", "d MMM yyyy h:mm a", "dd-MMM-yyyy", "yyyy", "M", "d", "MMM yyyy"};
    public static TimeZone defaultTimeZone = TimeZone.getDefault();
    public static DateTimeZone defaultZone = DateTimeZone.getDefault();
    public static TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
    public static DateTimeZone utcZone = DateTimeZone.UTC;

    public static String formatDate(String pattern, TimeZone timeZone, Date date) {
        // Example for "zh": dateFormats[0] "dd MMM yyyy" becomes "yyyyMMMdd", then the year marker
        // goes after yyyy and the day marker after dd. Patterns without an M, such as "yyyy" or
        // "d", pass through unchanged.
        if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh")) {
            if (pattern.equals(dateFormats[0])) {
                pattern = "yyyyMMMdd";
            } else if (pattern.equals(dateFormats[1])) {
                pattern = "yyyyMMMd";
            } else if (pattern.equals(dateFormats[2])) {
                pattern = "yyyyMMMd h:mm a";
            } else if (pattern.equals(dateFormats[3])) {
                pattern = "yyyy-MMM-dd";
            } else if (pattern.equals(dateFormats[7])) {
                pattern = "yyyyMMM";
            }
            if (pattern.contains("yyyy") && pattern.contains("M")) {
                pattern = pattern.replace("yyyy", "yyyy年");
            }
            if (pattern.contains("dd") && pattern.contains("M")) {
                pattern = pattern.replace("dd", "dd日");
            } else if (pattern.contains("d") && pattern.contains("M")) {
                // Single-d patterns such as "yyyyMMMd" get the marker after every d; the dd test
                // runs first, so "dd" gets one marker rather than two.
                pattern = pattern.replace("d", "d日");
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        // The zone decides which wall-clock fields are printed; the locale affects names such as
        // months and AM/PM.
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(date);
    }

    /**
     * The instant millis is formatted in the device default time zone, whatever zones are passed.
     */
    public static String formatDateInZone(String pattern, DateTimeZone zone, DateTimeZone targetZone, long millis) {
        DateTime dateTime = new DateTime(millis, zone);
        dateTime.toDateTime(targetZone);
        return formatDate(pattern, TimeZone.getDefault(), dateTime.toDate());
    }

    public static long parseDateTimeToMillis(String text) {
        // Parses in the device default zone and returns 0 on failure, which is the same value the
        // epoch instant would give.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtils.getAppLocale(MyApplication.getInstance()));
        Date date;
        try {
            date = simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    public static long parseTimeToMillis(String text) {
        // With only a time of day, the date part defaults to 1970-01-01 in the default zone, so
        // "01:00:00" gives 3600000 on a UTC device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", LocaleUtils.getAppLocale(MyApplication.getInstance()));
        Date date;
        try {
            date = simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    public static long parseDateToMillis(String text) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getAppLocale(MyApplication.getInstance()));
        Date date;
        try {
            date = simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * Hours are not wrapped at 24: 3725000 ms gives "01:02:05" and 90000000 ms gives "25:00:00".
     */
    public static String formatDuration(long millis) {
        int seconds = ((int) (millis / 1000)) % 60;
        int minutes = (int) ((millis / 60000) % 60);
        return String.format("%02d", new Object[]{Integer.valueOf((int) (millis / 3600000))}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(minutes)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(seconds)});
    }

    public static String formatChatTime(String text) {
        Date date;
        try {
            // Input must be English 12-hour text in the form yyyy-MM-dd hh:mm followed by AM or
            // PM; anything else is returned as it is.
            date = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return text;
        }
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(date.getTime());
        Calendar now = Calendar.getInstance();
        // Compares year and day of year in the device calendar, so a message from the same
        // calendar day a year earlier still shows MM-dd.
        String pattern = "MM-dd";
        // Only messages from today show the time of day
        if (now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        }
        // HH:mm prints a 24-hour clock even though the input was 12-hour.
        return DateFormat.format(pattern, messageTime).toString();
    }

    public static String formatTimestamp(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();
    }

    public static Date parseDate(String pattern, String text) {
        try {
            // No locale and no zone are set, so the device defaults apply; on failure the current
            // time is returned instead of null.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String formatDateWithPattern(Date date, TimeZone timeZone, String pattern) {
        // Unlike formatDate, the pattern is used exactly as given for every language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(date);
    }
}
