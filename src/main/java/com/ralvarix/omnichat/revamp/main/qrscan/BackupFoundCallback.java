/*
 * Decides whether to offer a restore of the newest backup. Unless its timestamp equals the one the
 * user last rejected, it posts a RestoreOfferRunnable on the UI thread with that timestamp as the
 * pending id and qbId as the backup to fetch. No backup and errors are ignored.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.utils.PrefsUtil;

public final class BackupFoundCallback implements BackUpManager.LastBackUpCallback {

    final MainScreenHelper helper;

    public BackupFoundCallback(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onNoBackUp() {
    }

    @Override
    public final void onBackUpFound(String lastBackUpTimeStamp, String qbId) {
        if (helper.mainActivity == null) {
            return;
        }
        //check reject
        String ts = PrefsUtil.getString(helper.mainActivity, "KEY_RESTORE_REJECTED_TIMESTAMP_");
        // TextUtils.equals is true for two nulls, so a null timestamp with nothing stored gives no
        // offer.
        if (TextUtils.equals(ts, lastBackUpTimeStamp)) {
            return;
        }
        helper.mainActivity.runOnUiThread(
                new RestoreOfferRunnable(helper, lastBackUpTimeStamp, qbId));
    }

    @Override
    public final void onError(String errorMessage) {
    }
}
