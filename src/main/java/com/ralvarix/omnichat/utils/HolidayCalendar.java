package com.ralvarix.omnichat.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-month data read once from the holiday.json asset, plus fixed and computed holiday
 * names; months are 0-based throughout, as in Calendar.
 */
public final class HolidayCalendar {
    public static HolidayCalendar instance;
    private Map<String, int[]> holidays = new HashMap();
    public Map<String, List<Integer>> dayMarks = new HashMap();

    /**
     * The instance is stored before the asset is read, so a failed read leaves an instance with an
     * empty map and is never retried.
     */
    public static synchronized HolidayCalendar getInstance(Context context) {
        if (instance == null) {
            HolidayCalendar holidayCalendar = new HolidayCalendar();
            instance = holidayCalendar;
            try (InputStream open = context.getAssets().open("holiday.json")) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = open.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                // Gson yields null for an empty file, which getMonthData tolerates. The bytes are
                // decoded with the platform default charset.
                holidayCalendar.holidays = (Map) new Gson().fromJson(byteArrayOutputStream.toString(), new TypeToken<Map<String, int[]>>() {
                }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * The month is 0-based and the year is in full. Unknown months return -1. Examples: 2024 gives
     * 29 for February, 1900 gives 28, 2000 gives 29.
     */
    public static int getDaysInMonth(int i, int i2) {
        int i3 = i2 + 1;
        if (i3 == 1 || i3 == 3 || i3 == 5 || i3 == 7 || i3 == 8 || i3 == 10 || i3 == 12) {
            return 31;
        }
        if (i3 == 4 || i3 == 6 || i3 == 9 || i3 == 11) {
            return 30;
        }
        if (i3 != 2) {
            return -1;
        }
        if ((i % 4 != 0 || i % 100 == 0) && i % 400 != 0) {
            return 28;
        }
        return 29;
    }

    /**
     * Returns Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) for the first day of a 0-based
     * month.
     */
    public static int getFirstWeekday(int i, int i2) {
        Calendar instance2 = Calendar.getInstance();
        instance2.set(i, i2, 1);
        return instance2.get(7);
    }

    /**
     * Returns an empty string when the date has no name.
     */
    public static String getHolidayName(int i, int i2, int i3) {
        String str = "";
        if (i2 == 0 && i3 == 1) {
            str = "元旦";
        } else if (i2 == 1 && i3 == 14) {
            str = "情人节";
        } else if (i2 == 2 && i3 == 8) {
            str = "妇女节";
        } else if (i2 == 2 && i3 == 12) {
            str = "植树节";
        } else if (i2 == 3) {
            if (i3 == 1) {
                str = "愚人节";
            } else if (i3 >= 4 && i3 <= 6) {
                if (i <= 1999) {
                    int i4 = i - 1900;
                    double d = (double) i4;
                    Double.isNaN(d);
                    double d2 = (double) (i4 / 4);
                    Double.isNaN(d2);
                    if ((int) ((d * 0.2422d) + 5.59d - d2) == i3) {
                        str = "清明节";
                    }
                } else {
                    int i5 = i - 2000;
                    double d3 = (double) i5;
                    Double.isNaN(d3);
                    double d4 = (double) (i5 / 4);
                    Double.isNaN(d4);
                    if ((int) ((d3 * 0.2422d) + 4.81d - d4) == i3) {
                        str = "清明节";
                    }
                }
            }
        } else if (i2 == 4 && i3 == 1) {
            str = "劳动节";
        } else if (i2 == 4 && i3 == 4) {
            str = "青年节";
        } else if (i2 == 4 && i3 == 12) {
            str = "护士节";
        } else if (i2 == 5 && i3 == 1) {
            str = "儿童节";
        } else if (i2 == 6 && i3 == 1) {
            str = "建党节";
        } else if (i2 == 7 && i3 == 1) {
            str = "建军节";
        } else if (i2 == 8 && i3 == 10) {
            str = "教师节";
        } else if (i2 == 9 && i3 == 1) {
            str = "国庆节";
        } else if (i2 == 10 && i3 == 11) {
            str = "光棍节";
        } else if (i2 == 11 && i3 == 25) {
            str = "圣诞节";
        }
        return str;
    }

    /**
     * getInstance must have run first, because this reads the static instance directly. The key is
     * year and month concatenated with no separator or padding, so 2024 with month 1 looks up
     * "20241".
     */
    public static int[] getMonthData(int i, int i2) {
        if (instance.holidays != null) {
            int[] iArr = (int[]) instance.holidays.get("" + i + i2);
            if (iArr != null) {
                return iArr;
            }
        }
        // An unknown month gets a fresh all-zero array of 42 entries rather than null.
        return new int[42];
    }
}
