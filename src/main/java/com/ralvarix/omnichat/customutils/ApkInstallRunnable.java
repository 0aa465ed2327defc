/*
 * Runs on the main thread after the APK download: closes the shared progress dialog, then, when a
 * file was downloaded, starts the system viewer for it as a package archive and finishes
 * MainActivity if that is the starting context.
 */
package com.ralvarix.omnichat.customutils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralvarix.omnichat.revamp.main.activity.MainActivity;

import java.io.File;
import java.util.List;

final class ApkInstallRunnable implements Runnable {
    final ApkDownloadCallback callback;
    final File file;

    ApkInstallRunnable(ApkDownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        // The dialog is closed before the null check, so a failed download also leaves no dialog
        // behind.
        if (ChatFileUtils.progressDialog != null) {
            ChatFileUtils.progressDialog.dismiss();
            ChatFileUtils.progressDialog = null;
        }
        if (file == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                uri = FileProvider.getUriForFile(this.callback.task.starter.context, this.callback.task.starter.context.getApplicationContext().getPackageName() + ".multipicker.fileprovider", file);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Every activity that can handle this intent also gets explicit read and write
                // grants on the URI.
                List<ResolveInfo> resInfoList = this.callback.task.starter.context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    this.callback.task.starter.context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

            }
            this.callback.task.starter.context.startActivity(intent);
            //To Finish MainActivity
            if (this.callback.task.starter.context instanceof MainActivity) {
                ((MainActivity) this.callback.task.starter.context).finish();
            }
        } catch (Exception ex) {
            // Any failure here, including no activity to handle the intent, only prints; the
            // dialog is already gone.
            ex.printStackTrace();
        }
    }
}
