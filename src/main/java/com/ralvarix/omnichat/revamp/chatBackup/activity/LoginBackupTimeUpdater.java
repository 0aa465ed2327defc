/*
 * Runnable that writes a Login's backup_on, taken as seconds, into the activity's last-backup
 * label using the activity's dateFormat. An empty value or "0" shows "-". It touches a view, so it
 * must run on the main thread.
 */
package com.ralvarix.omnichat.revamp.chatBackup.activity;

import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;

public final class LoginBackupTimeUpdater implements Runnable {

    final Login login;
    final ChatBackUpActivity activity;

    public LoginBackupTimeUpdater(ChatBackUpActivity activity, Login login) {
        this.activity = activity;
        this.login = login;
    }

    @Override
    public void run() {
        activity.lastBackupText.setText(activity.getString(R.string.last_backup_time,
                !TextUtils.isEmpty(login.backup_on) && !login.backup_on.equals("0") ? AppUtils.formatDate(Long.valueOf(login.backup_on) * 1000, activity.dateFormat) : "-"));
    }

}
