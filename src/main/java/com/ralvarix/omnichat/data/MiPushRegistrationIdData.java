/*
 * Saves and reads a single push registration id string under one preferences key; setting it
 * replaces the earlier value.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;

import com.ralvarix.omnichat.utils.PrefsUtil;

public class MiPushRegistrationIdData
{
    private static final String MIPUSH_REG_ID_KEY = "miPushRegIdKey";

    public static String getMiPushRegistrationId(Context context)
    {
        return PrefsUtil.getString(context, MIPUSH_REG_ID_KEY);
    }

    public static void setMiPushRegistrationId(Context context, String accessToken)
    {
        // The parameter named accessToken carries the registration id that gets stored.
        PrefsUtil.putString(context, MIPUSH_REG_ID_KEY, accessToken);
    }

}
