package com.ralvarix.omnichat.constants;

import com.ralvarix.omnichat.revamp.chat.helper.WallpaperController;

/**
 * Keys of values in the app preferences (PrefsUtil).
 */
public final class PrefKeys {
    /**
     * The uid of the user who accepted the points terms.
     */
    public static final String KEY_OMNIPOINT_TNC = "KEY_OMNIPOINT_TNC";

    /**
     * The uid the points dashboard was opened for. It is the same value that accepting the terms
     * stores, so the terms dialog is asked once per user.
     */
    public static final String KEY_DASHBOARD_LOGIN_ID = KEY_OMNIPOINT_TNC;

    /**
     * Followed by a room id: the JSON of the user's RoomLogin for that room. The prefix is the
     * one the main screen writes the same entries under.
     */
    public static final String roomLoginPrefix = WallpaperController.roomPrefix;
}
