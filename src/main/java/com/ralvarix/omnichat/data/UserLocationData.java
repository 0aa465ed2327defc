/*
 * Stores the user's latitude and longitude as two separate float preferences. Each setter writes
 * only its own value, so one coordinate can change without the other.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;

import com.ralvarix.omnichat.utils.PrefsUtil;

public class UserLocationData
{
    private static final String LOCATION_LONGITUDE_DATA_KEY = "locationDataKeyLongitude";
    private static final String LOCATION_LATITUDE_DATA_KEY = "locationDataKeyLatitude";

    /**
     * A float keeps about seven significant digits, so a coordinate such as 101.686855 keeps only
     * about four or five decimal places once stored.
     */
    public static float getUserLatitude(Context context)
    {
        return PrefsUtil.getFloat(context, LOCATION_LATITUDE_DATA_KEY);
    }

    public static float getUserLongitude(Context context)
    {
        return PrefsUtil.getFloat(context, LOCATION_LONGITUDE_DATA_KEY);
    }

    /**
     * Writes latitude alone; callers updating a position must also call setUserLongitude to keep
     * the pair consistent.
     */
    public static void setUserLatitude(Context context, float latitude)
    {
        PrefsUtil.putFloat(context, LOCATION_LATITUDE_DATA_KEY, latitude);
    }

    public static void setUserLongitude(Context context, float longitude)
    {
        PrefsUtil.putFloat(context, LOCATION_LONGITUDE_DATA_KEY, longitude);
    }
}
