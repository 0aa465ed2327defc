package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.model.NotificationSettings;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * The signed-in user's notification settings, kept as JSON in the app preferences.
 */
public final class NotificationSettingsUtil {
    private static final String KEY_NOTIFICATION_SETTINGS = "KEY_NOTIFICATION_SETTINGS_";

    /**
     * Never null: nothing stored, or an unreadable value, gives the defaults (all on).
     */
    public static NotificationSettings getNotificationSettings(Context context) {
        String json = PrefsUtil.getString(context, KEY_NOTIFICATION_SETTINGS + UserUtils.getUserId(context));
        NotificationSettings settings = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                settings = new Gson().fromJson(json, NotificationSettings.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settings == null ? new NotificationSettings() : settings;
    }

    /**
     * Stores the settings and returns them as they read back.
     */
    public static NotificationSettings saveNotificationSettings(Context context, NotificationSettings settings) {
        PrefsUtil.putString(context, KEY_NOTIFICATION_SETTINGS + UserUtils.getUserId(context), new Gson().toJson(settings));
        return getNotificationSettings(context);
    }
}
