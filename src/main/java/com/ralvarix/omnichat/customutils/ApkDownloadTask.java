/*
 * Picks a cache folder, clears any earlier update.apk there and starts an asynchronous Ion
 * download into it, with ApkProgressListener for progress and ApkDownloadCallback for the result.
 */
package com.ralvarix.omnichat.customutils;

import android.os.Environment;

import com.koushikdutta.ion.Ion;

import java.io.File;

final class ApkDownloadTask implements Runnable {
    final ApkDownloadStarter starter;

    ApkDownloadTask(ApkDownloadStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        String tempPath;
        // The external cache is used when storage is mounted or built in; otherwise the app's
        // internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            tempPath = starter.context.getExternalCacheDir().getPath();
        } else {
            tempPath = starter.context.getCacheDir().getPath();
        }

        String apkPath = tempPath + File.separator + "update.apk";

        File parentDir = new File(apkPath).getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        final File file = new File(apkPath);
        // An old APK is removed so the write starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        ChatFileUtils.downloadingApk = true;
        Ion.with(starter.context)
                .load(starter.url)
                .progress(new ApkProgressListener(this))
                .write(file)
                .setCallback(new ApkDownloadCallback(this));
    }
}
