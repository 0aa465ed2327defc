/*
 * Keeps the hash of the last uploaded backup in preferences under "lastBackup_" plus the login
 * uid, so each account on the device has its own value.
 */
package com.ralvarix.omnichat.revamp.chatBackup.manager;

import android.content.Context;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

public final class LastBackUpPrefs {
    /**
     * The key is rebuilt from the current login on every call, so a login must be present.
     */
    public static final String getLastBackup(Context context) {
        return PrefsUtil.getString(context,"lastBackup_"+ UserUtils.getLogin(context).uid);
    }

    public static void setLastBackup(Context context, String hash) {
        PrefsUtil.putString(context,"lastBackup_"+UserUtils.getLogin(context).uid , hash);
    }
}
