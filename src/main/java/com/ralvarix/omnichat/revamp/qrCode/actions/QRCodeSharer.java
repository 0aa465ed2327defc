/*
 * Saves the QR code layout of QRCodeActivity as a JPEG, then either opens it in a viewer or shares
 * it. The activity's fields serve as shared state: qrBitmap gates the permission request,
 * emptyText holds the saved file path, and isDirty marks a share that is waiting for the save.
 * shareQrCode saves first when no path is stored. The permission callback then renders the layout,
 * writes the file on a background thread and either shares it or opens it for viewing.
 */
package com.ralvarix.omnichat.revamp.qrCode.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.io.File;

public class QRCodeSharer {

    public QRCodeActivity activity;

    private static final String TAG = "a";

    public QRCodeSharer(QRCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens until the activity has a qrBitmap. Otherwise the save-media permission
     * request reports back through callback.
     */
    public void checkStoragePermission() {
        if (activity.qrBitmap != null) {
            PermissionUtils.requestSaveMediaPermission(activity, callback);
        }
    }

    public PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {

            // The layout is captured through its drawing cache and copied with createBitmap, so
            // the cache can be disabled and destroyed afterwards. The cache bitmap is recycled
            // only when createBitmap returned a different object, which keeps the copy usable.
            activity.qrCodeLayout.setDrawingCacheEnabled(true);
            activity.qrCodeLayout.buildDrawingCache(true);
            Bitmap bitmap = activity.qrCodeLayout.getDrawingCache();
            final Bitmap emptyBitmap = Bitmap.createBitmap(bitmap);
            if (bitmap != emptyBitmap) {
                bitmap.recycle();
            }
            activity.qrCodeLayout.setDrawingCacheEnabled(false);
            activity.qrCodeLayout.destroyDrawingCache();
            if(emptyBitmap == null) {
                return;
            }

            new Thread() {
                public void run() {

                    // The file is named after the username, so a user bob gives QR_bob.jpg. A
                    // non-empty returned path marks success and stays in emptyText, so later
                    // shares skip the save.
                    activity.emptyText = ImageUtils.saveTempBitmapAndScan(activity, emptyBitmap, "QR_" + activity.username + ".jpg");

                    if (!TextUtils.isEmpty(activity.emptyText)) {

                        // A pending share clears isDirty after shareQrCode runs; emptyText is
                        // already set, so that call shares directly. Without a pending share, the
                        // save is logged and the file opens in a viewer with a read grant.
                        if (activity.isDirty) {
                            shareQrCode();
                            activity.isDirty = false;
                        }
                        else {
                            AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_others), activity.getString(R.string.save_qr_code));
                            activity.showToast(activity.getString(R.string.image_save_success));

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".multipicker" +
                                    ".fileprovider", new File(activity.emptyText));
                            intent.setDataAndType(uri, "image/*");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(intent);
                        }
                        // The media scanner is told about the saved file in both branches.
                        ChatFileUtils.notifyMediaScanner(activity.emptyText, activity);
                    }
                }
            }.start();
        }

        @Override
        public void onDenied() {
            QRCodeActivity.class.getSimpleName();
        }
    };

    /**
     * isDirty is set only when no file has been saved yet, so that the permission callback shares
     * the image after saving instead of opening a viewer.
     */
    public void shareQrCode() {

        // Without a saved path the share is deferred. checkStoragePermission starts the save, and
        // the callback returns here once emptyText is set. If qrBitmap is null, no save starts and
        // isDirty stays true.
        if (TextUtils.isEmpty(activity.emptyText)) {
            activity.isDirty = true;
            checkStoragePermission();
            return;
        }

        AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_others), activity.getString(R.string.share_qr_code));

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The stream uses the same multipicker FileProvider authority as the viewer intent, and
        // the read grant lets the chosen app open the file.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() +
                                                ".multipicker.fileprovider", new File(activity.emptyText)));
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.qr_code_share)));
    }
}
