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
    public static String[] dateFormats = {"dd MMM yyyy", "d/M/yyyy", "d MMM yyyy h:mm a", "dd-MMM-yyyy", "yyyy", "M", "d", "MMM yyyy"};
    public static TimeZone defaultTimeZone = TimeZone.getDefault();
    public static DateTimeZone defaultZone = DateTimeZone.getDefault();
    public static TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
    public static DateTimeZone utcZone = DateTimeZone.UTC;

    /**
     * For Chinese, only exact matches of the listed patterns are reordered year-first. Year and
     * day suffixes are then added whenever the pattern also has a month field. Example: "dd MMM
     * yyyy" becomes "yyyyMMMdd" and then gets a suffix after yyyy and after dd.
     */
    public static String formatDate(String str, TimeZone timeZone, Date date) {
        if (LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh")) {
            if (str.equals(dateFormats[0])) {
                str = "yyyyMMMdd";
            } else if (str.equals(dateFormats[1])) {
                str = "yyyyMMMd";
            } else if (str.equals(dateFormats[2])) {
                str = "yyyyMMMd h:mm a";
            } else if (str.equals(dateFormats[3])) {
                str = "yyyy-MMM-dd";
            } else if (str.equals(dateFormats[7])) {
                str = "yyyyMMM";
            }
            if (str.contains("yyyy") && str.contains("M")) {
                str = str.replace("yyyy", "yyyy年");
            }
            if (str.contains("dd") && str.contains("M")) {
                str = str.replace("dd", "dd日");
            } else if (str.contains("d") && str.contains("M")) {
                str = str.replace("d", "d日");
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(date);
    }

    /**
     * The instant j is formatted in the device default time zone, whatever zones are passed.
     */
    public static String formatDateInZone(String str, DateTimeZone dateTimeZone, DateTimeZone dateTimeZone2, long j) {
        DateTime dateTime = new DateTime(j, dateTimeZone);
        dateTime.toDateTime(dateTimeZone2);
        return formatDate(str, TimeZone.getDefault(), dateTime.toDate());
    }

    /**
     * Parses in the app locale and device zone. Returns 0 on failure, which cannot be told apart
     * from the epoch.
     */
    public static long parseDateTimeToMillis(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtils.getAppLocale(MyApplication.getInstance()));
        Date date;
        try {
            date = simpleDateFormat.parse(str);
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
     * The time is anchored to 1970-01-01 in the device zone, so "01:00:00" in UTC+8 gives
     * -25200000.
     */
    public static long parseTimeToMillis(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", LocaleUtils.getAppLocale(MyApplication.getInstance()));
        Date date;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    public static long parseDateToMillis(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getAppLocale(MyApplication.getInstance()));
        Date date;
        try {
            date = simpleDateFormat.parse(str);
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
     * Hours are not wrapped: 3725000 gives "01:02:05", and 100 hours gives "100:00:00".
     */
    public static String formatDuration(long j) {
        int i = ((int) (j / 1000)) % 60;
        int minutes = (int) ((j / 60000) % 60);
        return String.format("%02d", new Object[]{Integer.valueOf((int) (j / 3600000))}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(minutes)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(i)});
    }

    /**
     * Unparseable input is returned unchanged. Today's messages show HH:mm, and all others show
     * MM-dd.
     */
    public static String formatChatTime(String str) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(date.getTime());
        Calendar now = Calendar.getInstance();
        String str2 = "MM-dd";
        // Only messages from today show the time of day
        if (now.get(1) == instance.get(1) && now.get(6) == instance.get(6)) {
            str2 = "HH:mm";
        }
        return DateFormat.format(str2, instance).toString();
    }

    public static String formatTimestamp(long j) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", instance).toString();
    }

    /**
     * Uses the default locale and returns the current time on failure.
     */
    public static Date parseDate(String str, String str2) {
        try {
            return new SimpleDateFormat(str).parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String formatDateWithPattern(Date date, TimeZone timeZone, String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, LocaleUtils.getAppLocale(MyApplication.getInstance()));
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(date);
    }
}
