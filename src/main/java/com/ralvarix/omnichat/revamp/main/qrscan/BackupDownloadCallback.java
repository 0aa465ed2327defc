/*
 * Receives the outcome of downloading a backup's text. A failure shows a toast. A success passes
 * the text to RestoreManager. Once that restore completes, it starts the registration task,
 * records the helper's pending restore id as the last backup, clears that id and shows a success
 * toast. Each step returns early when the helper no longer has an activity.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.LastBackUpPrefs;

final class BackupDownloadCallback implements BackUpManager.DownloadCallback {

    final MainScreenHelper helper;

    BackupDownloadCallback(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onFailure() {
        // The download answers later, so the activity may already be gone by then.
        if (helper.mainActivity == null) {
            return;
        }
        helper.mainActivity.showToast(helper.mainActivity.getString(R.string.toast_restore_failed));
    }

    @Override
    public final void onSuccess(String content) {
        if (helper.mainActivity == null) {
            return;
        }
        RestoreManager.restoreBackUp(
                helper.mainActivity,
                content,
                new RestoreManager.RestoreCallback() {

                    @Override
                    public final void onComplete() {
                        // The restore also finishes later, so the activity is checked again here.
                        if (helper.mainActivity == null) {
                            return;
                        }
                        //Do action after: Restore all data successful
                        MyApplication.getInstance().startRegistrationTask();
                        // This is recorded before the id is cleared at the next line; the other
                        // order would store null.
                        LastBackUpPrefs.setLastBackup(helper.mainActivity, helper.pendingRestoreId);
                        helper.pendingRestoreId = null;
                        helper.mainActivity.showToast(helper.mainActivity.getString(R.string.toast_restore_success));
                    }
                });
    }
}
