/*
 * Reads and writes single values and small string maps in the app's SharedPreferences file. Every
 * call goes through getPrefs, which falls back to the application instance when the context is
 * null. A map is stored as one string encoded by UrlParamUtils and is decoded again on each read.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;

import java.util.HashMap;

public final class PrefsUtil {
    private static SharedPreferences getPrefs(Context context) {
        Context ctx;
        if (context == null) {
            ctx = MyApplication.getInstance();
        } else {
            ctx = context;
        }
        // Using the package name as the file name gives every caller one shared private
        // preferences file.
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * When a key is missing, the default is "", false, 0 or 0f. getLong takes the default from
     * the caller.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static float getFloat(Context context, String key) {
        return getPrefs(context).getFloat(key, 0f);
    }

    public static long getLong(Context context, String key, long defaultLongValue) {
        return getPrefs(context).getLong(key, defaultLongValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes on the calling thread, and its boolean result is not checked.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static HashMap<String, Integer> getIntMap(Context context, String key) {
        String param = getString(context, key);
        // A missing or empty value yields a new empty map, never null. Decoded entries are copied
        // into a fresh HashMap that the caller may change.
        if (!TextUtils.isEmpty(param)) {
            return new HashMap(UrlParamUtils.decodeIntParams(param));
        }
        return new HashMap();
    }

    public static HashMap<String, String> getStringMap(Context context, String key) {
        String param = getString(context, key);
        if (!TextUtils.isEmpty(param)) {
            return new HashMap(UrlParamUtils.decodeStringParams(param));
        }
        return new HashMap();
    }

    public static void putStringMap(Context context, String key, HashMap<String, String> value) {
        // Replaces the whole stored string, so the map passed in must hold every entry that should
        // be kept.
        putString(context, key, UrlParamUtils.encodeStringParams(value));
    }
}
