/*
 * Finishes the invoice download started by ChatFileUtils.loadImageIntoView: on failure it shows an
 * error toast and restores the download row, and on success it shows where the file was saved and
 * posts InvoiceViewUpdater to switch the row to its view-invoice state.
 */
package com.ralvarix.omnichat.customutils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;

import java.io.File;

final class InvoiceImageLoadCallback implements FutureCallback<File> {
    /**
     * The views are the ones loadImageIntoView was given, changed only through main-thread posts.
     */
    final BaseActivity activity;
    /**
     * Holds the local path passed in by loadImageIntoView, not the remote URL, so the success
     * toast names the saved file.
     */
    final String url;
    final ImageView imageView;
    final TextView textView;
    final LinearLayout layout;
    final ProgressBar progressBar;

    InvoiceImageLoadCallback(BaseActivity activity, String url, ImageView imageView, TextView textView, LinearLayout layout, ProgressBar progressBar) {
        this.activity = activity;
        this.url = url;
        this.imageView = imageView;
        this.textView = textView;
        this.layout = layout;
        this.progressBar = progressBar;
    }

    @Override
    public void onCompleted(Exception e, File result) {
        if (e != null) {
            activity.showToast(activity.getString(R.string.multi_usage_error));
            // The download row comes back as it was, so the user can try again.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }

        // A finishing activity gets neither the toast nor the view change.
        if (!activity.isFinishing()) {
            activity.showToast(activity.getString(R.string.file_save_at) + url);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new InvoiceViewUpdater(this));
        }
    }
}
