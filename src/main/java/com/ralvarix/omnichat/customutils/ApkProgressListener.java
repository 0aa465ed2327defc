/*
 * Turns Ion's byte counts into a whole percentage and posts it to the main thread for
 * ApkProgressUpdater.
 */
package com.ralvarix.omnichat.customutils;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.ion.ProgressCallback;

final class ApkProgressListener implements ProgressCallback {
	final ApkDownloadTask task;

	ApkProgressListener(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long downloaded, long total) {
		System.out.println("" + downloaded + " / " + total);
		// A total of 0 or below means the length is unknown and is skipped; 512 of 2048 bytes
		// gives 25.
		if (total <= 0) {
			return;
		}
		long progress = downloaded * 100 / total;

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ApkProgressUpdater(this, (int) progress));
	}
}
