/*
 * Provides month-grid helpers and holiday names for a calendar view. getInstance loads a JSON map
 * from the holiday.json asset once into a process-wide singleton, and getMonthData reads that map,
 * so getInstance must run before getMonthData. The static helpers take a zero-based month, as
 * java.util.Calendar does, and otherwise work without the instance.
 */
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

public final class HolidayCalendar {
    public static HolidayCalendar instance;
    private Map<String, int[]> holidays = new HashMap();
    public Map<String, List<Integer>> dayMarks = new HashMap();

    /**
     * The instance is set before the asset is read, so if reading fails it keeps its empty map and
     * later calls do not retry.
     */
    public static synchronized HolidayCalendar getInstance(Context context) {
        if (instance == null) {
            HolidayCalendar holidayCalendar = new HolidayCalendar();
            instance = holidayCalendar;
            try (InputStream input = context.getAssets().open("holiday.json")) {
                // Reads one byte at a time into memory; toString then decodes the bytes with the
                // platform default charset.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = input.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                // Each JSON key maps to an int array; Gson returns null for an empty file, and
                // getMonthData tolerates a null map.
                holidayCalendar.holidays = (Map) new Gson().fromJson(byteArrayOutputStream.toString(), new TypeToken<Map<String, int[]>>() {
                }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public static int getDaysInMonth(int year, int month) {
        // month is zero-based, so 1 means February; values outside 0..11 return -1.
        int monthNumber = month + 1;
        if (monthNumber == 1 || monthNumber == 3 || monthNumber == 5 || monthNumber == 7 || monthNumber == 8 || monthNumber == 10 || monthNumber == 12) {
            return 31;
        }
        if (monthNumber == 4 || monthNumber == 6 || monthNumber == 9 || monthNumber == 11) {
            return 30;
        }
        if (monthNumber != 2) {
            return -1;
        }
        // Leap rule: 2024 and 2000 give 29, while 1900 and 2023 give 28.
        if ((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
            return 28;
        }
        return 29;
    }

    public static int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set; the result follows Calendar, with 1 for Sunday through
        // 7 for Saturday.
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Matches fixed month-day pairs with a zero-based month and returns an empty string for days
     * without a name.
     */
    public static String getHolidayName(int year, int month, int day) {
        String name = "";
        if (month == 0 && day == 1) {
            name = "元旦";
        } else if (month == 1 && day == 14) {
            name = "情人节";
        } else if (month == 2 && day == 8) {
            name = "妇女节";
        } else if (month == 2 && day == 12) {
            name = "植树节";
        } else if (month == 3) {
            if (day == 1) {
                name = "愚人节";
            } else if (day >= 4 && day <= 6) {
                // For month 3, days 4 to 6, the name applies only when the formula's integer part
                // equals day. For 2024: 24 * 0.2422 + 4.81 - 6 = 4.62, so only day 4 matches.
                if (year <= 1999) {
                    int yearOffset = year - 1900;
                    double years = (double) yearOffset;
                    Double.isNaN(years);
                    double leapDays = (double) (yearOffset / 4);
                    Double.isNaN(leapDays);
                    if ((int) ((years * 0.2422d) + 5.59d - leapDays) == day) {
                        name = "清明节";
                    }
                } else {
                    int yearOffset = year - 2000;
                    double years = (double) yearOffset;
                    Double.isNaN(years);
                    double leapDays = (double) (yearOffset / 4);
                    Double.isNaN(leapDays);
                    if ((int) ((years * 0.2422d) + 4.81d - leapDays) == day) {
                        name = "清明节";
                    }
                }
            }
        } else if (month == 4 && day == 1) {
            name = "劳动节";
        } else if (month == 4 && day == 4) {
            name = "青年节";
        } else if (month == 4 && day == 12) {
            name = "护士节";
        } else if (month == 5 && day == 1) {
            name = "儿童节";
        } else if (month == 6 && day == 1) {
            name = "建党节";
        } else if (month == 7 && day == 1) {
            name = "建军节";
        } else if (month == 8 && day == 10) {
            name = "教师节";
        } else if (month == 9 && day == 1) {
            name = "国庆节";
        } else if (month == 10 && day == 11) {
            name = "光棍节";
        } else if (month == 11 && day == 25) {
            name = "圣诞节";
        }
        return name;
    }

    public static int[] getMonthData(int year, int month) {
        if (instance.holidays != null) {
            // The key is the year and the zero-based month joined as strings: year 2024 with month
            // 0 looks up "20240", and with month 11 looks up "202411".
            int[] monthData = instance.holidays.get("" + year + month);
            if (monthData != null) {
                return monthData;
            }
        }
        // Months not found in the map get a new zero-filled array of 42 entries.
        return new int[42];
    }
}
