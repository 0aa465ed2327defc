package com.ralvarix.omnichat.customutils;

import android.content.Context;

import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * The badges and tips of the main screen's tabs.
 */
public final class CustomUtils {
    private static final String KEY_CONTACT_NEW_TIP = "KEY_CONTACT_NEW_TIP_";

    /**
     * The network state as the last connectivity broadcast told it.
     */
    public static boolean networkConnected = true;

    public static void setNetworkConnected(boolean connected) {
        networkConnected = connected;
    }

    public static String getCurrentUid(Context context) {
        return UserUtils.getUserId(context);
    }

    /**
     * The friend requests not yet seen.
     */
    public static int getNewFriendsCount(Context context) {
        return UserUtils.getNewFriendsCount(context);
    }

    public static boolean hasContactNewTip(Context context) {
        return PrefsUtil.getInt(context, KEY_CONTACT_NEW_TIP + UserUtils.getUserId(context)) != 0;
    }

    /**
     * 1 puts a dot on the contacts tab, 0 takes it away.
     */
    public static void setContactNewTip(Context context, int tip) {
        PrefsUtil.putInt(context, KEY_CONTACT_NEW_TIP + UserUtils.getUserId(context), tip);
    }

    /**
     * Takes the new-moments dot away, and off the tabs when the main screen is given.
     */
    public static void hideFoundNewTip(Context context) {
        UserUtils.resetFoundNewTip(context);
        if (context instanceof MainActivity && ((MainActivity) context).mTabController != null) {
            ((MainActivity) context).mTabController.refreshTabs();
        }
    }
}
