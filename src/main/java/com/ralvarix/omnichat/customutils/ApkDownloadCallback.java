/*
 * Ends the APK download: clears the shared in-progress flag, widens the file's permissions when a
 * file arrived, and posts ApkInstallRunnable to the main thread to close the progress dialog and
 * install.
 */
package com.ralvarix.omnichat.customutils;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.future.FutureCallback;

import java.io.File;

final class ApkDownloadCallback implements FutureCallback<File> {
	final ApkDownloadTask task;

	ApkDownloadCallback(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onCompleted(Exception e, File result) {
		File file = result;
		// Cleared first, so isDownloadingApk turns false after a failed download as well.
		ChatFileUtils.downloadingApk = false;
		if (e != null || file == null) {
			if (e != null) e.printStackTrace();
			// The install runnable still closes the progress dialog, and installs nothing.
			new Handler(Looper.getMainLooper()).post(new ApkInstallRunnable(this, null));
			return;
		}

		try {
			String command;
			// Sets mode 755 on the folder and 644 on the APK; the processes are not awaited, and
			// failures only print.
			command = "chmod 755 " + file.getParent();
			Runtime.getRuntime().exec(command);

			command = "chmod 644 " + file.getAbsolutePath();
			Runtime.getRuntime().exec(command);

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ApkInstallRunnable(this, file));
	}
}
