/*
 * Prepares pictures for sending by writing smaller JPEG copies, mostly into the chat images
 * directory. compressImage handles one file through an RxJava flowable, and compressImages handles
 * a batch on a plain background thread. compressAlbums walks a list one item at a time, recursing
 * with count + 1 and collecting results in the shared static selectedAlbums list. Large images can
 * first be shrunk by downscaleImage, which takes a power-of-two sample size from
 * calculateInSampleSize, applies EXIF rotation and saves through saveBitmapToFile. decodeBounds
 * supplies image dimensions without loading pixels.
 */
package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.ralvarix.omnichat.revamp.chat.helper.ChatAttachmentHelper;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageCompressor {

    public interface PathCallback {
        void onSuccess(String path);
        void onFailed();
    }

    /**
     * Compression runs on an io scheduler and both callbacks arrive on the main thread. The result
     * is a quality-50 JPEG with a new name in the images directory.
     */
    public static void compressImage(final Context context, final String filePath, final PathCallback callback) {
        // The directory is created first so the compressor has somewhere to write.
        File parentDir = new File(ChatFileUtils.getImagesDir());
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        File file = new File(filePath);
        id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(context);
        compressor.setQuality(50);
        compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
        compressor.setDestinationDirectoryPath(ChatFileUtils.getImagesDir());
        compressor.compressToFileAsFlowable(file, ChatAttachmentHelper.newImageFileName(".jpg")).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object fileVal) {
                        File resultFile = (File) fileVal;
                        callback.onSuccess(resultFile.getAbsolutePath());
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object throwable) {
                        ((Throwable) throwable).printStackTrace();
                        callback.onFailed();
                    }
                });

    }

    public interface UploadCallback {
        void onSuccess(List<UploadImg> files);
        void onFailed();
    }

    /**
     * Runs on a new thread, and both callbacks are invoked on that thread rather than the main
     * thread.
     */
    public static void compressImages(final Context context, final List<UploadImg> files, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<UploadImg> imgs = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        // Only entries with mType 0 are compressed.
                        if (files.get(i).mType == 0) {
                            imgs.add(files.get(i));
                        }
                    }
                    // When no entry has mType 0, the original list is returned untouched.
                    if (imgs.size() == 0) {
                        callback.onSuccess(files);
                        return;
                    }
                    List<UploadImg> compressedImgs = new ArrayList<>();
                    ArrayList<File> compressedFiles = new ArrayList<>();
                    for (UploadImg i: imgs) {
                        id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(context);
                        compressor.setQuality(50);
                        compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                        // No destination directory is set here, so each output goes to the
                        // library's default location under a random UUID name.
                        File compressedFile = compressor.compressToFile(new File(i.mPicPath), UUID.randomUUID() + ".jpg");
                        compressedImgs.add(new UploadImg(compressedFile.getAbsolutePath(), 0));
                        compressedFiles.add(compressedFile);
                        Thread.sleep(10);
                    }
                    // The result holds only the compressed entries, each rebuilt with type 0;
                    // entries of other types are not in it.
                    callback.onSuccess(compressedImgs);
                } catch (Exception e) {
                    // A failure at any point reports onFailed, and the items already compressed
                    // are not passed on.
                    callback.onFailed();
                }
            }
        }).start();
    }


    public interface AlbumCallback {
        void onSuccess(List<Album> list);
        void onFailed();
    }

    /**
     * Collects compressAlbums results across its recursive steps. One list is shared by every
     * call, and it is cleared only when the first item of a new run is added.
     */
    private static List<Album> selectedAlbums = new ArrayList<>();
    /**
     * Call with count 0. Each step handles files[count] and then calls itself with count + 1. When
     * count equals files.size(), the collected list goes to onSuccess, so an empty list succeeds
     * at once with whatever selectedAlbums already holds.
     */
    public static void compressAlbums(final Context context, final List<Album> files, final boolean isSendOriginal, final AlbumCallback callback, final int count) {
        try {
            if (count == files.size()){
                callback.onSuccess(selectedAlbums);
                return;
            }
            File f = new File(ChatFileUtils.getImagesDir());
            if (!f.exists()) {
                f.mkdirs();
            }
            String imgPath = files.get(count).getData();
            final File file = new File(imgPath);
            // A missing file counts as size 0, which is under the limit.
            long fileSize = file.exists() ? file.length() : 0;
            // originals under 6 MB are copied without compression
            boolean underMaxFileSize = fileSize < 6291456L;
            /**
             * Is picture file need to compress.
             */
            if (!isSendOriginal || !underMaxFileSize){
                // Compression is chosen unless the user sends originals and the file is under 6
                // MB. With isSendOriginal false every image is compressed at quality 50. With it
                // true, an 8 MB original is compressed at quality 70 and a 4 MB one is copied
                // unchanged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing file gives null bounds and stops the run with onFailed.
                        BitmapFactory.Options film = decodeBounds(file);
                        if (film == null) {
                            callback.onFailed();
                            return;
                        }
                        Log.wtf(ImageCompressor.class.getSimpleName(), "count 1 : "+ count + ";length : " + file.length() + "; width : " + film.outWidth + "; height : " + film.outHeight);
                        // Null unless both sides exceed 2000 pixels; otherwise compression starts
                        // from the downscaled copy.
                        File downscaled = downscaleImage(file);
                        Log.wtf(ImageCompressor.class.getSimpleName(), "count 2 : "+ count + ";length : " + file.length() + "; width : " + film.outWidth + "; height : " + film.outHeight);
                        File src = downscaled != null ? downscaled : file;
                        id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(context);
                        compressor.setQuality(isSendOriginal ? 70 : 50);
                        compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                        compressor.setDestinationDirectoryPath(ChatFileUtils.getImagesDir());
                        // The next step starts from this main-thread callback. Each compressed
                        // item therefore passes back through the main thread and gets a new worker
                        // thread.
                        compressor.compressToFileAsFlowable(src, ChatAttachmentHelper.newImageFileName(".jpg")).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                                new io.reactivex.functions.Consumer() {
                                    @Override
                                    public void accept(Object fileVal) {
                                        File resultFile = (File) fileVal;
                                        // The temporary downscaled file is removed once its
                                        // compressed copy exists.
                                        if (downscaled != null && downscaled.exists()){
                                            downscaled.delete();
                                        }
                                        BitmapFactory.Options film = decodeBounds(resultFile);
                                        Log.wtf(ImageCompressor.class.getSimpleName(), "count 3 : "+ count + ";length : " + resultFile.length() + "; width : " + film.outWidth + "; height : " + film.outHeight);
                                        if (count < files.size()){
                                            // Clearing on the first item drops results left over
                                            // from an earlier run before new ones are added.
                                            if (count == 0 && selectedAlbums.size() > 0) {
                                                selectedAlbums.clear();
                                            }
                                            // For GIF entries, the file at the original path is
                                            // deleted once its compressed copy exists.
                                            if (files.get(count).isGif) {
                                                if (ChatFileUtils.fileExists(files.get(count).getData())) {
                                                    ChatFileUtils.deleteFile(files.get(count).getData());
                                                }
                                            }
                                            Album al = new Album();
                                            al.setData(resultFile.getAbsolutePath());
                                            selectedAlbums.add(al);
                                        }
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            callback.onFailed();
                                        }
                                        compressAlbums(context, files, isSendOriginal, callback, count + 1);
                                    }
                                }, new io.reactivex.functions.Consumer() {
                                    @Override
                                    public void accept(Object throwable) {
                                        ((Throwable) throwable).printStackTrace();
                                        callback.onFailed();
                                    }
                                });
                    }
                }).start();
            } else {
                // The copy keeps the extension after the last '.' in the path, or has none when
                // the path has no dot.
                final String copiedFilePath = ChatFileUtils.getImagesDir() + ChatAttachmentHelper.newImageFileName(imgPath.lastIndexOf(".") < 0 ? "" : imgPath.substring(imgPath.lastIndexOf(".")));
                ChatFileUtils.copyFile(imgPath, copiedFilePath);
                // The caller's Album entry is repointed to the copy; the compressed branch leaves
                // the entry unchanged.
                files.get(count).setData(copiedFilePath);
                if (count < files.size()){
                    if (count == 0 && selectedAlbums.size() > 0) {
                        selectedAlbums.clear();
                    }
                    Album al = new Album();
                    al.setData(copiedFilePath);
                    selectedAlbums.add(al);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
                // In this branch the recursion continues synchronously on the current thread.
                compressAlbums(context, files, isSendOriginal, callback, count + 1);
            }
        } catch (Exception e) {
            // Any exception in a step ends the run with onFailed.
            e.printStackTrace();
            callback.onFailed();
        }
    }

    private static File downscaleImage(File f) {
        try {
            BitmapFactory.Options film = decodeBounds(f);
            // Only images both wider and taller than 2000 pixels are downscaled; a 3000x1500 image
            // returns null and is compressed at full size.
            if (film.outWidth > 2000 && film.outHeight > 2000){
            } else {
                return null;
            }
            double imgWidth = film.outWidth, imgHeight = film.outHeight;
            Log.wtf(ImageCompressor.class.getSimpleName(), "img ori size : " + imgWidth + "; imgHeight : " + imgHeight);
            // The longer side becomes 2000 and the other keeps the ratio, so 4000x3000 gives
            // 2000x1500 and a square gives 2000x2000.
            if (imgWidth > imgHeight) {
                imgHeight = imgHeight / imgWidth * 2000;
                imgWidth = 2000;
            } else if (imgHeight > imgWidth){
                imgWidth = imgWidth / imgHeight * 2000;
                imgHeight = 2000;
            } else {
                imgWidth = 2000;
                imgHeight = 2000;
            }
            Log.wtf(ImageCompressor.class.getSimpleName(), "img new size: " + imgWidth + "; imgHeight : " + imgHeight);
            film.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), film);
            // Decoding at a power-of-two sample size keeps the full-size bitmap out of memory. For
            // 8000x6000 the sample is 2, which decodes to 4000x3000 before the exact scale.
            film.inSampleSize = calculateInSampleSize(film);
            film.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), film);
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            int oriention = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            /**
             * rotate picture if need.
             */
            if (oriention == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (oriention == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (oriention == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Scaling uses the unrotated target size and the EXIF rotation comes after it. An
            // image rotated by 90 or 270 degrees therefore ends with width and height swapped.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) imgWidth, (int) imgHeight, true);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return saveBitmapToFile(bitmap);
        } catch (Exception e) {
            // Any failure returns null, and the caller then falls back to the original file.
            return null;
        }
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, stay at least 2000, which
     * keeps each decoded side at about 2000 or more. Trace 8000x6000: the halves are 4000x3000,
     * sample 1 passes, sample 2 gives 2000x1500 and fails, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > 2000 || width > 2000) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // halved height and width at least the maximum size.
            while ((halfHeight / inSampleSize) >= 2000
                    && (halfWidth / inSampleSize) >= 2000) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Writes a quality-100 JPEG under a new name in the images directory and returns the file, or
     * null if writing fails.
     */
    private static File saveBitmapToFile(Bitmap bmp) {
        File imageFile = null;
        File f = new File(ChatFileUtils.getImagesDir());
        if (!f.exists()) {
            f.mkdirs();
        }
        imageFile = new File(f, ChatAttachmentHelper.newImageFileName(".jpg"));
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            ImageCompressor.class.getSimpleName();
            imageFile = null;
        }
        return imageFile;
    }

    /**
     * Reads only the image header, filling outWidth and outHeight without allocating pixels.
     * Returns null for a null or missing file.
     */
    private static BitmapFactory.Options decodeBounds(File f) {
        if (f == null){
            return null;
        }
        if (!f.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        return options;
    }

}
