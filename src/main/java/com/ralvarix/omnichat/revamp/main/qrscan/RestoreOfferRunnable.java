/*
 * Shows the offer to restore a backup, on the UI thread. It notes the backup's timestamp as the
 * helper's pending restore id. It then swaps any restore dialog on screen for a new one and shows
 * it while the activity is alive. Accepting downloads the backup text on a new thread into a
 * BackupDownloadCallback. Declining stores the pending id as the rejected timestamp, which
 * BackupFoundCallback checks before offering again, and then clears the id.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

final class RestoreOfferRunnable implements Runnable {

    final MainScreenHelper helper;
    final String pendingId;
    final String backUpId;

    RestoreOfferRunnable(MainScreenHelper helper, String pendingId, String backUpId) {
        this.helper = helper;
        this.pendingId = pendingId;
        this.backUpId = backUpId;
    }

    @Override
    public final void run() {
        // An id still pending from an earlier offer is kept, not replaced.
        if (TextUtils.isEmpty(helper.pendingRestoreId)) {
            helper.pendingRestoreId = pendingId;
        }
        // The old dialog is dismissed first, so only the new one stays on screen.
        if (null != helper.restoreDialog && helper.restoreDialog.isShowing()) {
            helper.restoreDialog.dismiss();
        }
        // A new dialog for each offer, as ChatBackUpActivity makes, so its buttons restore this
        // offer's backup.
        helper.restoreDialog = null;

        // A finishing activity gets no dialog, but the pending id set above stays.
        if (null != helper.mainActivity && !helper.mainActivity.isFinishing()) {
            if (null == helper.restoreDialog) {
                helper.restoreDialog = DialogUtils.showBackupDataDialog(helper.mainActivity, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        // The download runs off the UI thread; its callback checks the activity
                        // again when it answers.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                if (helper.mainActivity == null) {
                                    return;
                                }
                                BackUpManager.downloadText(
                                        backUpId,
                                        new BackupDownloadCallback(helper));
                            }
                        };
                        thread.start();
                    }
                }, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        DialogUtils.showOkDialog(helper.mainActivity, R.string.dialog_restore_reject, null);
                        // This is stored before the clear at the next line, or the rejected value
                        // would be null.
                        PrefsUtil.putString(helper.mainActivity, "KEY_RESTORE_REJECTED_TIMESTAMP_", helper.pendingRestoreId);
                        helper.pendingRestoreId = null;
                    }
                });
            }

            if (null != helper.restoreDialog) {
                helper.restoreDialog.show();
            }
        }
    }
}
