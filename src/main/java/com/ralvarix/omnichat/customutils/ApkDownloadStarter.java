/*
 * Once the save-media permission is granted, opens a fresh horizontal progress dialog on the main
 * thread and starts ApkDownloadTask on a new thread. The dialog lives in
 * ChatFileUtils.progressDialog, which the progress and install runnables later update and close.
 * The two steps run independently, so download progress may arrive before the dialog exists.
 */
package com.ralvarix.omnichat.customutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;

final class ApkDownloadStarter implements PermissionUtils.PermissionCallback {
    final Context context;
    final String url;

    ApkDownloadStarter(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onGranted() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // A dialog still showing from an earlier download is dismissed before the new one
                // replaces it.
                if (ChatFileUtils.progressDialog != null && ChatFileUtils.progressDialog.isShowing()) {
                    ChatFileUtils.progressDialog.dismiss();
                    ChatFileUtils.progressDialog = null;
                }

                ChatFileUtils.progressDialog = new ProgressDialog(context);
                ChatFileUtils.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                ChatFileUtils.progressDialog.setCancelable(false);

                ChatFileUtils.progressDialog.setMessage(context.getString(R.string.loading));
                ChatFileUtils.progressDialog.setTitle(context.getString(R.string.dialog_title_downloading_apk));

                ChatFileUtils.progressDialog.setProgress(0);
                ChatFileUtils.progressDialog.setMax(100);

                ChatFileUtils.progressDialog.show();
            }
        });

        Thread downloadApk = new Thread(new ApkDownloadTask(this));
        downloadApk.start();
    }

    /**
     * Denial does nothing: no dialog and no download.
     */
    @Override
    public void onDenied() {

    }
}
