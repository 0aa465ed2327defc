/*
 * Applies one download percentage to the shared APK progress dialog on the main thread.
 */
package com.ralvarix.omnichat.customutils;

final class ApkProgressUpdater implements Runnable {
    final ApkProgressListener listener;
    final int progress;

    ApkProgressUpdater(ApkProgressListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Null when the dialog is not yet created or already closed; the update is then dropped.
        if (ChatFileUtils.progressDialog != null) {
            ChatFileUtils.progressDialog.setProgress(progress);
            ChatFileUtils.progressDialog.setMax(100);
            ChatFileUtils.progressDialog.show();
        }
    }
}
