/*
 * Saves a remote image to local storage in two ways. saveImageFromUrl decodes the image with Glide
 * on an AsyncTask background thread. Then, on the main thread, it writes the bitmap as a
 * timestamped JPEG through ImageUtils. downloadImage streams the raw bytes with Ion into a
 * timestamped file in the images directory. It reports progress by broadcasting one shared action
 * that carries the url and list position, so receivers can match the item, and a final broadcast
 * marks the download done. After a successful save, both methods show the saved path and ask the
 * media scanner to index the file.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.ImageUtils;

import java.io.File;

public class ImageSaver {
    private static final String TAG = "ar";

    public static void saveImageFromUrl(final Context context, final String imageUrl) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public final Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    // submit().get() blocks this background thread until Glide finishes. Any
                    // failure leaves bitmap null, so nothing is saved.
                    bitmap = (Bitmap) Glide.with(context).asBitmap().load(imageUrl).submit().get();
                } catch (Exception e) {
                    e.getMessage();
                }
                return bitmap;
            }

            @Override
            protected final void onPostExecute(Bitmap result) {
                Bitmap bitmap = result;
                // A null bitmap ends quietly, with no toast and no scan.
                if (bitmap != null) {
                    String imgPath=ImageUtils.saveTempBitmapAndScan(context,bitmap,new StringBuilder("IMAGE_").append(System.currentTimeMillis()).append(".jpg").toString());
                    // An empty path from the saver means the write failed, so nothing is shown or
                    // scanned.
                    if (!TextUtils.isEmpty(imgPath)) {
                        Toast.makeText(context, new StringBuilder().append(context.getString(R.string.image_save_at)).append(" ").append(imgPath).toString(),
                                Toast.LENGTH_LONG).show();
                        ChatFileUtils.notifyMediaScanner(imgPath, context);
                    }
                }
            }
        }.execute(new Void[0]);
    }

    public static void downloadImage(final Context context, final int pos, final String imgUrl) {
        // The images directory string is used directly as the prefix, so it must end with a
        // separator. The name is IMAGE_, then the millisecond clock, then .jpg.
        final String path = new StringBuilder().append(ChatFileUtils.getImagesDir()).append("IMAGE_").append(System.currentTimeMillis()).append(".jpg").toString();
        File file = new File(path).getParentFile();
        // Creates the parent directory first so Ion has somewhere to write the file.
        if (!file.exists()) {
            file.mkdirs();
        }
        Ion.with(context).load(imgUrl)
                .progress(new ProgressCallback() {
                    @Override
                    public final void onProgress(long downloaded, long total) {
                        System.out.println(new StringBuilder().append(downloaded).append(" / ").append(total).toString());
                        // An unknown or zero total skips the broadcast, which also avoids dividing
                        // by zero.
                        if (total <= 0) {
                            return;
                        }
                        // Multiplying before dividing keeps the result from truncating to 0. For
                        // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int percent = (int) ((downloaded * 100) / total);
                        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
                        intent.putExtra("url", imgUrl);
                        intent.putExtra("position", pos);
                        intent.putExtra("percentage", percent);
                        intent.putExtra("isDone", false);
                        context.sendBroadcast(intent);
                    }
                })
                .write(new File(path)).setCallback(new FutureCallback<File>() {
                    @Override
                    public final void onCompleted(Exception e, File result) {
                        // Both endings send isDone, which gives the receivers their download
                        // controls back. The toast, percentage 100 (the image is saved) and the
                        // media scan happen only when the download finished without an exception;
                        // a failed one deletes its partial file.
                        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
                        intent.putExtra("url", imgUrl);
                        intent.putExtra("position", pos);
                        intent.putExtra("isDone", true);
                        if (!TextUtils.isEmpty(path) && e == null) {
                            Toast.makeText(context, new StringBuilder().append(context.getString(R.string.
                                    image_save_at)).append(" ").append(path).toString(), Toast.LENGTH_LONG).show();
                            intent.putExtra("percentage", 100);
                            context.sendBroadcast(intent);
                            ChatFileUtils.notifyMediaScanner(path, context);
                        } else if (e != null) {
                            new File(path).delete();
                            context.sendBroadcast(intent);
                        }
                    }
                });
    }
}
