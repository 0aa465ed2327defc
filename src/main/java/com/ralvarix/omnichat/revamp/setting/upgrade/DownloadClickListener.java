/*
 * Dialog button callback that opens the checker's latest download URL with a VIEW intent, started
 * from the checker's activity. It reads latestVersion when the button is clicked, so that field
 * must already be set.
 */
package com.ralvarix.omnichat.revamp.setting.upgrade;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DownloadClickListener implements MaterialDialog.SingleButtonCallback {
    final UpgradeChecker checker;

    DownloadClickListener(UpgradeChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Uri uri = Uri.parse(this.checker.latestVersion.downloadUrl);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.checker.activity.startActivity(intent);
    }
}
