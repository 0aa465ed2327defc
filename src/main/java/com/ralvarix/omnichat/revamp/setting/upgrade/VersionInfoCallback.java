/*
 * Handles a version-info response by comparing the running app's version name with the server's,
 * and offers a download dialog when the app is older. It stores the parsed Version and a new
 * VersionComparator on the shared UpgradeChecker, so DownloadClickListener can read the URL later.
 * Each callback first reports onFinished(false), then stops if the activity is gone.
 */
package com.ralvarix.omnichat.revamp.setting.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.VersionComparator;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.setting.model.VersionInfo;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.DialogUtils;

public final class VersionInfoCallback implements LoadCallback {
    final UpgradeChecker checker;
    final UpgradeChecker.UpgradeCallback callback;

    public VersionInfoCallback(UpgradeChecker checker, UpgradeChecker.UpgradeCallback callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        VersionInfo versionInfo = new VersionInfo(response);
        // All three checks must pass, including a state code of 0; any other response skips the
        // toast and only dismisses the progress dialog.
        if (versionInfo.mVersion != null && versionInfo.mState != null && versionInfo.mState.code == 0) {
            this.checker.versionChecker = new VersionComparator();
            this.checker.latestVersion = versionInfo.mVersion;
            if (VersionComparator.isOlderVersion(AppUtils2.getAppVersionName(this.checker.activity), this.checker.latestVersion.version)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // latestVersion is read again when the posted task runs, because the
                        // shared field can change in between.
                        if (checker.latestVersion != null) {
                            try {
                                DialogUtils.showTextDialog(checker.activity, checker.activity.getString(R.string.client_upgrade_update_available_title) + " " + checker.latestVersion.version, checker.activity.getString(R.string.client_upgrade_update_available), checker.activity.getString(R.string.client_upgrade_update),
                                        checker.activity.getString(R.string.cancel), new DownloadClickListener(checker), null);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Shown when isOlderVersion reports the installed name is not older than the
                // server's.
                this.checker.activity.showToast(this.checker.activity.getString(R.string.settings_no_updates));
            }
        }

        // Runs right after the dialog is posted, without waiting for it to appear.
        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String message, Exception exception, int type) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        // The message passed in is shown as is, where LocationUpdateCallback shows a fixed
        // network-error text.
        this.checker.activity.showToast(message);
        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        // Failures show no toast; they only close the progress dialog.
        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onMessage(String message) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        this.checker.activity.showToast(message);
        this.checker.activity.dismissProgressDialog();
    }
}
