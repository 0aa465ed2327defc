/*
 * Static helpers that turn an image URI into a file path and open the crop or rotate screen for
 * it, and that write a bitmap as JPEG into the images or temp folder. cropImage and rotateImage
 * look up the path the same way: a URI with an authority is resolved through the content
 * resolver's DATA column, and any other URI gives its path directly. Both open their screen with
 * startActivityForResult only when the caller is an Activity, so results return to that activity
 * under request codes 81 and 2301. The two save methods return the written path, or an empty
 * string when nothing was written.
 */
package com.ralvarix.omnichat.customutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.revamp.cropImage.activity.CropImageActivity;
import com.ralvarix.omnichat.revamp.rotateImage.activity.RotateImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /**
     * isFixedAspect asks for a 3:2 crop of 720 by 480; otherwise the crop is 1:1, sized from the
     * image width and capped at 1024. isRound is passed to the crop screen unchanged.
     */
    public static void cropImage(Object caller, Uri inputImageUri, boolean isRound, boolean isFixedAspect) {
        Activity activity = null;
        if (caller instanceof Activity)
            activity = (Activity) caller;

        String screenshotSourcePath;
        // The URI is not guaranteed to be a file, so extract the absolute file path from the URI

        // This file path can either be a cached or direct path.
        if (!TextUtils.isEmpty(inputImageUri.getAuthority())) {
            // Content URI: resolve the file path through the media store
            Cursor cursor = MyApplication.getInstance().getContentResolver().query(inputImageUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);

            // A null cursor ends the method with no crop screen and no result for the caller.
            if (cursor == null) {
                return;
            }
            // Only the first row is read; its DATA column holds the file path that the crop screen
            // loads.
            cursor.moveToFirst();
            screenshotSourcePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        } else {
            // Plain file URI
            screenshotSourcePath = inputImageUri.getPath();
        }

        Intent intent = new Intent(activity, CropImageActivity.class);

        if (isFixedAspect) {
            intent.putExtra("KEY_WIDTH_ASPECT_RATIO", 3);
            intent.putExtra("KEY_HEIGHT_ASPECT_RATIO", 2);
            intent.putExtra("KEY_CROP_WIDTH", 720);
            intent.putExtra("KEY_CROP_HEIGHT", 480);
        } else {

            // inJustDecodeBounds reads only the image size without allocating pixels, so outWidth
            // and outHeight are filled while the returned bitmap is null.
            BitmapFactory.Options bounds  = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(screenshotSourcePath).getAbsolutePath(), bounds);

            int targetWidth = bounds.outWidth;
            int targetHeight = bounds.outHeight;

            int maxSize = 1024;

            intent.putExtra("KEY_WIDTH_ASPECT_RATIO", 1);
            intent.putExtra("KEY_HEIGHT_ASPECT_RATIO", 1);

            int outputWidth;
            // Example: a 3000 by 2000 image gives a 1024 by 1024 crop, and an 800 by 600 image
            // gives 800 by 800.
            if (targetWidth > maxSize) {
                outputWidth = maxSize;
            } else {
                outputWidth = targetWidth;
            }

            // Square crop: both sides follow the image width
            int outputHeight;
            if (targetWidth > maxSize) {
                outputHeight = maxSize;
            } else {
                outputHeight = targetWidth;
            }

            intent.putExtra("KEY_CROP_WIDTH", outputWidth);
            intent.putExtra("KEY_CROP_HEIGHT", outputHeight);
        }

        intent.putExtra("KEY_IS_ROUND", isRound);
        intent.putExtra("KEY_IMAGE_SOURCE_PATH", screenshotSourcePath);
        if (activity != null) {
            // Request code 81 identifies the crop result in the activity's onActivityResult.
            activity.startActivityForResult(intent, 81);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 75 into the images folder and registers it with the
     * media scanner so it appears in galleries. Returns the path, or an empty string for a null
     * bitmap, a null or empty name, or any failure.
     */
    public static String saveTempBitmapAndScan(Context context, Bitmap bitmap, String fileName) {
        String fileUriPath = "";
        if (bitmap == null || fileName == null || fileName.length() == 0) {
            return fileUriPath;
        }
        // The folder is created before the stream is opened, since FileOutputStream does not
        // create missing parent folders.
        ChatFileUtils.createWholePermissionFolder(ChatFileUtils.getImagesDir());

        File file = new File(ChatFileUtils.getImagesDir(), fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // 100 means no compression, the lower you go, the stronger the compression
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut)) {
                fOut.flush();
                fOut.close();
                // The path is the directory string joined to the name. It is set only after
                // compress succeeds, so a false result leaves it empty.
                fileUriPath = ChatFileUtils.getImagesDir() + fileName;

                // add scanned file into media store
                ChatFileUtils.notifyMediaScanner(fileUriPath, context);
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and closes the stream when compress returned false or an
            // exception came before the explicit close.
            closeQuietly(fOut);
        }
        return fileUriPath;
    }

    /**
     * Works like saveTempBitmapAndScan but writes into the temp folder and does not notify the
     * media scanner.
     */
    public static String saveTempBitmap(Bitmap bitmap, String fileName) {
        String fileUriPath = "";
        if (bitmap == null || fileName == null || fileName.length() == 0) {
            return fileUriPath;
        }
        ChatFileUtils.createWholePermissionFolder(ChatFileUtils.getTempDir());

        File file = new File(ChatFileUtils.getTempDir(), fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // 100 means no compression, the lower you go, the stronger the compression
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut)) {
                fOut.flush();
                fOut.close();
                fileUriPath = ChatFileUtils.getTempDir() + fileName;
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fOut);
        }
        return fileUriPath;
    }

    /**
     * Close errors are swallowed, so cleanup in a finally block does not replace the save result
     * with an exception.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Opens the rotate screen for an image URI, using the same path lookup as cropImage. It does
     * so only when the path ends in an extension that ChatFileUtils.isImageFile accepts.
     */
    public static void rotateImage(Object caller, Uri inputImageUri) {
        Activity activity = null;
        if (caller instanceof Activity)
            activity = (Activity) caller;

        String screenshotSourcePath;
        // The URI is not guaranteed to be a file, so extract the absolute file path from the URI

        // This file path can either be a cached or direct path.
        if (!TextUtils.isEmpty(inputImageUri.getAuthority())) {
            // Content URI: resolve the file path through the media store
            Cursor cursor = MyApplication.getInstance().getContentResolver().query(inputImageUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);

            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            screenshotSourcePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        } else {
            // Plain file URI
            screenshotSourcePath = inputImageUri.getPath();
        }

        // A path without a dot has no extension, so it is rejected before substring would be
        // called with -1.
        if (screenshotSourcePath.lastIndexOf(".") < 0) {
            return;
        }
        // The extension keeps its leading dot. For example, "/sdcard/a.b/pic.jpg" gives ".jpg",
        // because lastIndexOf finds the final dot.
        String extension = screenshotSourcePath.substring(screenshotSourcePath.lastIndexOf("."),
                screenshotSourcePath.length());
        if (!ChatFileUtils.isImageFile(extension)) {
            return;
        }

        Intent intent = null;
        if (activity != null)
            intent = new Intent(activity, RotateImageActivity.class);

        if (intent != null)
            intent.putExtra("path", screenshotSourcePath);
        if (activity != null) {
            // Request code 2301 identifies the rotate result; the file path is carried in the
            // "path" extra.
            activity.startActivityForResult(intent, 2301);
        }
    }
}
