/*
 * Keeps one token string in preferences under a single key; setToken replaces the previous value.
 */
package com.ralvarix.omnichat.data;

import android.content.Context;

import com.ralvarix.omnichat.utils.PrefsUtil;

public class RalvaRixTokenData
{
    private static final String RALVARIX_TOKEN_DATA_KEY = "ralvarixTokenDataKey";

    /**
     * Returns whatever PrefsUtil.getString yields for the key, including before any token has been
     * set.
     */
    public static String getToken(Context context)
    {
        return PrefsUtil.getString(context, RALVARIX_TOKEN_DATA_KEY);
    }

    public static void setToken(Context context, String accessToken)
    {
        PrefsUtil.putString(context, RALVARIX_TOKEN_DATA_KEY, accessToken);
    }

}
