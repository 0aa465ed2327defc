/*
 * Builds and resolves local storage paths for chat media, names cached files by the MD5 of their
 * URL, and downloads, copies, renames, deletes and opens them. The path methods pair each message
 * typefile with a folder under external storage (2 images, 3 audio, 12 and 13 video, 101
 * documents), and resolveLocalPath, buildLocalPath and getRemoteUrl share that pairing, so a file
 * downloaded by downloadMessageFile is found again under the same hashed name. Message downloads
 * run through Ion on a worker thread and finish in DownloadCompleteTask and StateBroadcastTask,
 * while APK updates go through ApkDownloadStarter and its helper classes, which share
 * progressDialog and downloadingApk here.
 */
package com.ralvarix.omnichat.customutils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UrlToFileTable;
import com.ralvarix.omnichat.revamp.chat.listener.TimedEventCallback;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatFileUtils {
    /**
     * Index 0 is bytes and each step up is a factor of 1024, matching how formatFileSize divides.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
    /**
     * Shared with the APK download helpers: created by ApkDownloadStarter, updated by
     * ApkProgressUpdater, closed and set to null by ApkInstallRunnable, each through runnables
     * posted to the main looper.
     */
    static ProgressDialog progressDialog;
    /**
     * Set true by ApkDownloadTask just before Ion starts and false by ApkDownloadCallback when it
     * ends; read through isDownloadingApk.
     */
    static boolean downloadingApk;
    /**
     * Yields "/<app name>/", the folder under external storage that holds each of the media
     * folders below.
     */
    private static String getAppSegment() {
        return "/" + MyApplication.getAppName() + "/";
    }

    /**
     * Each of these folders is "<external storage>/<app>/<app>-<kind>/", for example ending in
     * "-Documents/"; the trailing slash lets callers append a file name directly.
     */
    public static String getDocumentsDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "Documents" + "/";
    }

    public static String getAudioDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "Audio" + "/";
    }

    public static String getVideoDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "Video" + "/";
    }

    public static String getImagesDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "Images" + "/";
    }

    private static String getThumbnailsDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "Thumbnails" + "/";
    }

    private static String getProfilePicsDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "ProfilePics" + "/";
    }

    private static String getOthersDir() {
        return Environment.getExternalStorageDirectory() + getAppSegment() + MyApplication.getAppName() + "-" + "Others" + "/";
    }

    public static String getTempDir() {
        return getImagesDir() + "Temp/";
    }

    /**
     * Creates the folder with any missing parents, then runs chmod 777 on it in a shell and waits
     * for it; returns true only when chmod exits with 0, and false on a non-zero exit or any
     * exception.
     */
    public static boolean createWholePermissionFolder(String path) {
        new StringBuilder("+ createWholePermissionFolder(").append(path).append(")");
        boolean result;
        try {
            File dirPath = new File(path);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            int code = Runtime.getRuntime().exec("chmod 777 " + dirPath).waitFor();
            if (code == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            new StringBuilder("Modify folder permission exception!: ").append(e.toString());
        }
        return result;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the text's bytes in the platform default
     * charset; if MD5 is unavailable, the decimal String.hashCode instead. A null message throws.
     */
    public static String md5Hex(String message) {
        String digest;
        try {
            MessageDigest textDigest = MessageDigest.getInstance("MD5");
            textDigest.update(message.getBytes());
            digest = toHex(textDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            digest = String.valueOf(message.hashCode());
        }
        return digest;
    }

    /**
     * To generate a md5 hash from the input string, which will be used as the file name
     */
    public static String hashedFileName(String name) {
        String m;
        // A picture still being sent has no large url yet (name null): it hashes as "".
        String clearString = (name == null ? "" : name).replace("?type=full", "").replace("?type=normal", "");
        // With those suffixes removed first, "x.jpg?type=full" and "x.jpg?type=normal" hash and
        // name the same as "x.jpg".
        try {
            MessageDigest textDigest = MessageDigest.getInstance("MD5");
            textDigest.update(clearString.getBytes());
            m = toHex(textDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            m = String.valueOf(clearString.hashCode());
        }

        // Appends the text from the last dot on, so ".../a.jpg" becomes the hash plus ".jpg"; with
        // no dot, substring(-1) throws, the catch swallows it and the bare hash is returned.
        try {
            int index = clearString.lastIndexOf(".");
            m += clearString.substring(index);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return m;
    }

    /**
     * To transform the byte array into a string in hexa format
     */
    private static String toHex(byte[] bytes) {
        // Each byte is masked to 0..255 and written as two hex digits, padding with 0: 0x0A gives
        // "0a", so 16 MD5 bytes give 32 characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Used to download a file from server and dump the record of an url to a local file into a database. Will throw an exception if we don't have the write storage permission
     */
    public static void downloadAndRecord(Context context, String url, int position) throws IOException {
        // Proceeds when the platform has no runtime permissions or write storage is granted,
        // otherwise throws SecurityException. Runs on the caller's thread and blocks until the
        // whole file is written.
        if (!com.ralvarix.omnichat.utils.PermissionUtils.isRuntimePermissionSupported() || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String fileNamePath = null;
            // The last path segment is taken as the file name; when the split yields no segments,
            // fileNamePath stays null and the record is stored with a null path.
            String[] fileExtension = url.split("/");
            if (fileExtension != null && fileExtension.length > 0) {
                String fileName = fileExtension[fileExtension.length - 1];

                int fileType = FileKind.OTHER;

                // Each pattern is matched against "a" + name, so a name starting with a dot such
                // as ".mp4" still has a character before the dot; names containing whitespace
                // never match and fall to OTHER.
                if (isImageFile(fileName)) {
                    fileType = FileKind.IMAGE;
                } else if (Pattern.compile("([^\\s]+(\\.(?i)(mp4|flv|mov|avi|wmv))$)", Pattern.CASE_INSENSITIVE).matcher("a" + fileName).matches()) {
                    fileType = FileKind.VIDEO;
                } else if (Pattern.compile("([^\\s]+(\\.(?i)(mp3|ogg|wav))$)", Pattern.CASE_INSENSITIVE).matcher("a" + fileName).matches()) {
                    fileType = FileKind.AUDIO;
                } else if (Pattern.compile("([^\\s]+(\\.(?i)(doc|docx|pdf))$)", Pattern.CASE_INSENSITIVE).matcher("a" + fileName).matches()) {
                    fileType = FileKind.DOCUMENT;
                }

                // Only the four kinds detected above get a prefix here; OTHER keeps "", so such a
                // file is saved as "<timestamp>-<name>" in the Others folder.
                String prefix = "";
                switch (fileType) {
                    case FileKind.AUDIO:
                        prefix = "AUD-";
                        break;
                    case FileKind.VIDEO:
                        prefix = "VID-";
                        break;
                    case FileKind.DOCUMENT:
                        prefix = "DOC-";
                        break;
                    case FileKind.IMAGE:
                        prefix = "IMG-";
                        break;
                    case FileKind.PROFILE:
                        prefix = "PROFILE-";
                        break;
                    case FileKind.THUMBNAIL:
                        prefix = "THUMB-";
                        break;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                String currentDateandTime = sdf.format(new Date());
                // For example "clip.mp4" becomes "<Video dir>VID-yyyyMMdd-HHmmss-clip.mp4", so the
                // same URL downloaded twice gives two files unless both fall in the same second.
                fileNamePath = getDirByType(fileType) + prefix + currentDateandTime + "-" + fileName;

                // The folder is created and chmodded before the stream opens, since
                // FileOutputStream does not create parent folders; the chmod result is ignored.
                createWholePermissionFolder(getDirByType(fileType));
                downloadUrl(url, fileNamePath);
            }

            // The URL-to-path record is written only after downloadUrl returns; an IOException
            // from the download propagates and skips it.
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            UrlToFileTable urlToFileTable = new UrlToFileTable(db);
            urlToFileTable.insert(url, fileNamePath, position);
        } else {
            throw new SecurityException();
        }

    }

    /**
     * Remove the url to file record from the database
     */
    public static void removeUrlRecord(Context context, String url) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UrlToFileTable urlToFileTable = new UrlToFileTable(db);
        urlToFileTable.delete(url);
    }

    /**
     * Picks the message's remote URL by type (3 voice, 2, 12 and 13 large image, 101 document) and
     * deletes its URL-to-file record; any other type, or a null Doc, deletes by "".
     */
    public static void removeMessageCache(Context context, MessageInfo messageInfo) {
        String url = "";

        if (messageInfo.typefile == 3) {
            url = messageInfo.voiceUrl;
        } else if (messageInfo.typefile == 2 || messageInfo.typefile == 12 || messageInfo.typefile == 13) {
            url = messageInfo.imgUrlL;
        } else if (messageInfo.typefile == 101) {//doc has special handling
            Doc doc = Doc.getDocObj(messageInfo);

            if (doc != null) {
                url = doc.getUrl();
            }
        }

        removeUrlRecord(context, url);
    }

    /**
     * Download an url of File and dump the result into a designated path on the local phone
     *
     * @param strUrl   remote url
     * @param fileName local file path
     */
    private static void downloadUrl(String strUrl, String fileName) throws IOException {
        // The input opens before the try, so a connect failure throws with nothing to close; if
        // the output file cannot be created, the input is still closed in the finally block, and
        // copying runs in 2048-byte chunks until read returns -1.
        InputStream is = (new URL(strUrl)).openStream();
        OutputStream os = null;
        try {
            os = new FileOutputStream(fileName);
            byte[] b = new byte[2048];
            int length;

            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
        } finally {
            close(is, os);
        }
    }

    /**
     * For type 12, 13, if there is no local image, will try a local video path generated from the message tag
     */
    public static String resolveLocalImageUrl(MessageInfo messageInfo) {
        String localUrl = "";
        if (messageInfo.typefile == 13 || messageInfo.typefile == 12) {
            // The fallback name hashes tag + imgUrlL, where resolveLocalPath hashes imgUrlL alone;
            // it is used only when imgUrlL is not an existing file and that video file is. Other
            // types return "".
            if (!fileExists(messageInfo.imgUrlL) && fileExists(getVideoDir() + ChatFileUtils.hashedFileName(messageInfo.tag + messageInfo.imgUrlL))) {
                localUrl = getVideoDir() + ChatFileUtils.hashedFileName(messageInfo.tag + messageInfo.imgUrlL);
            } else {
                localUrl = messageInfo.imgUrlL;
            }
        }

        return localUrl;
    }

    /**
     * Get a possible local path for different type of chat messages
     */
    public static String resolveLocalPath(MessageInfo messageInfo) {
        String localPath = "";

        // Each branch prefers the message's own path field when it names an existing file, else
        // the hashed name buildLocalPath would give. For type 2 the existence check is on imgUrlS
        // while the fallback hashes imgUrlL.
        if (messageInfo.typefile == 12 || messageInfo.typefile == 13) {
            localPath = fileExists(messageInfo.imgUrlL) ? messageInfo.imgUrlL : getVideoDir() + hashedFileName(messageInfo.imgUrlL);
        } else if (messageInfo.typefile == 2) {
            localPath = fileExists(messageInfo.imgUrlS) ? messageInfo.imgUrlS : getImagesDir() + hashedFileName(messageInfo.imgUrlL);
        } else if (messageInfo.typefile == 3) {
            localPath = fileExists(messageInfo.voiceUrl) ? messageInfo.voiceUrl : getAudioDir() + hashedFileName(messageInfo.voiceUrl);
        } else if (messageInfo.typefile == 101) {//doc has special handling
            Doc doc = Doc.getDocObj(messageInfo);

            if (doc != null) {
                // Documents check docUrl but hash the URL from the parsed Doc; with no Doc the
                // result is "".
                localPath = fileExists(messageInfo.docUrl) ? messageInfo.docUrl : getDocumentsDir() + hashedFileName(doc.getUrl());
            }
        }

        return localPath;
    }

    /**
     * Generate the full path of the local file for a message
     */
    public static String buildLocalPath(MessageInfo messageInfo) {
        String localPath = "";

        // Same folder and hash as the fallback branches of resolveLocalPath but with no existence
        // check, so it names where a download should go even when nothing is there yet; unknown
        // types and a null Doc give "".
        if (messageInfo.typefile == 12 || messageInfo.typefile == 13) {
            localPath = getVideoDir() + hashedFileName(messageInfo.imgUrlL);
        } else if (messageInfo.typefile == 2) {
            localPath = getImagesDir() + hashedFileName(messageInfo.imgUrlL);
        } else if (messageInfo.typefile == 3) {
            localPath = getAudioDir() + hashedFileName(messageInfo.voiceUrl);
        } else if (messageInfo.typefile == 101) {//doc has special handling
            Doc doc = Doc.getDocObj(messageInfo);

            if (doc != null) {
                localPath = getDocumentsDir() + ChatFileUtils.hashedFileName(doc.getUrl());
            }
        }

        return localPath;
    }

    /**
     * Returns the URL that buildLocalPath hashes for the same type: 2, 12 and 13 all use imgUrlL,
     * and unknown types give "".
     */
    public static String getRemoteUrl(MessageInfo messageInfo) {
        String remoteUrl = "";

        if (messageInfo.typefile == 12 || messageInfo.typefile == 13) {
            remoteUrl = messageInfo.imgUrlL;
        } else if (messageInfo.typefile == 2) {
            remoteUrl = messageInfo.imgUrlL;
        } else if (messageInfo.typefile == 3) {
            remoteUrl = messageInfo.voiceUrl;
        } else if (messageInfo.typefile == 101) {//doc has special handling
            Doc doc = Doc.getDocObj(messageInfo);

            if (doc != null) {
                remoteUrl = doc.getUrl();
            }
        }

        return remoteUrl;
    }

    /**
     * Maps a FileKind constant to its folder; a value outside FileKind gives "".
     */
    private static String getDirByType(int type) {
        String path = "";

        switch (type) {
            case FileKind.AUDIO:
                path = getAudioDir();
                break;
            case FileKind.VIDEO:
                path = getVideoDir();
                break;
            case FileKind.DOCUMENT:
                path = getDocumentsDir();
                break;
            case FileKind.IMAGE:
                path = getImagesDir();
                break;
            case FileKind.PROFILE:
                path = getProfilePicsDir();
                break;
            case FileKind.THUMBNAIL:
                path = getThumbnailsDir();
                break;
            case FileKind.OTHER:
                path = getOthersDir();
                break;
        }

        return path;
    }

    /**
     * Use a regex expression to find out if an image file is image or not
     */
    public static boolean isImageFile(String name) {
        // For example "photo.PNG" matches because case is ignored, while "photo.png.txt" and "my
        // photo.png" do not: the extension must end the name and no whitespace is allowed. A null
        // name becomes "anull" and gives false.
        return Pattern.compile("([^\\s]+(\\.(?i)(jpg|jpeg|png|gif|bmp))$)", Pattern.CASE_INSENSITIVE).matcher("a" + name).matches();
    }

    /**
     * Delete a file from the local phone storage with a file path
     */
    public static boolean deleteFile(String filePath) {
        // False for an empty path, a missing file or a failed delete; a folder is removed only
        // when empty, as File.delete does.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Formatting a file size to human readable format with B, KB, MB, GB, etc
     */
    public static String formatFileSize(long size) {
        // Divides by 1024 while the value is above 1024, then truncates to two decimals: 1536
        // gives "1.5 KB", 5000000 gives "4.76 MB", and 1024 itself is not above the limit and
        // prints as "1024.0 B".
        double sizeDouble = (double) size;
        int unitIndex = 0;

        while (sizeDouble > 1024 && unitIndex < SIZE_UNITS.length) {
            sizeDouble /= 1024;

            unitIndex++;
        }

        // The int cast truncates rather than rounds, so 4.768 becomes 4.76.
        sizeDouble = ((int) (sizeDouble * 100)) / 100.0;

        return sizeDouble + " " + SIZE_UNITS[unitIndex];
    }

    /**
     * Convert a bitmap to a local jpeg file
     */
    public static void saveBitmapAsJpeg(String path, Bitmap bitmap) throws Exception {
        // Writes the bitmap as JPEG at quality 100, replacing any file at path. A null bitmap, a
        // path that cannot be opened, or an exception from compress each end in a bare Exception;
        // the stream is closed in every case and a close failure is only printed.
        FileOutputStream out = null;
        try {
            if (bitmap == null) {
                throw new Exception();
            }

            try {
                out = new FileOutputStream(path);
            } catch (Exception e) {
                throw new Exception();
            }

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                throw new Exception();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rename an existing file to another name
     */
    public static File renameFile(String oldName, String newName) {
        // Returns the File for newName whether or not the rename happened; a missing old file is
        // left alone and renameTo's result is not passed on, so callers must check exists() on the
        // result.
        File oldFile = new File(oldName);
        File renamed = new File(newName);

        if (oldFile.exists()) {
            oldFile.renameTo(renamed);
        }

        return renamed;
    }

    /**
     * Closes both streams that are open, the output even when closing the input fails
     */
    private static void close(InputStream in, OutputStream out) throws IOException {
        // If in.close throws, out is still closed and that first exception propagates; if both
        // throw, the one from out replaces it.
        try {
            if (in != null) {
                in.close();
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copy all the bytes from a file to another one
     */
    public static void copyFile(String oldName, String newName) throws IOException {
        // A missing or empty source has length 0 and throws IOException("Error") before anything
        // is created; otherwise newName is created or truncated and filled in 1024-byte chunks.
        File infoFile = new File(oldName);

        InputStream in = null;
        OutputStream out = null;

        if (infoFile.length() > 0) {
            File newFile = new File(newName);

            try {
                in = new FileInputStream(infoFile);
                out = new FileOutputStream(newFile);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                close(in, out);
            }
        } else {
            throw new IOException("Error");
        }
    }

    /**
     * Copy all the bytes from a file to another one, returning the copied length
     */
    public static long copyFileWithProgress(String oldName, String newName, TimedEventCallback callback) throws IOException {
        // After every 4 KB chunk the callback gets the percent so far and the target name: a
        // 10,000-byte file reports 40, 81 and 100. Returns the bytes copied; an empty or missing
        // source throws as copyFile does.
        File infoFile = new File(oldName);

        InputStream in = null;
        OutputStream out = null;

        long infoLength;
        long fileLength = 0;

        if (infoFile.length() > 0) {
            infoLength = infoFile.length();
            byte[] buf = new byte[4 * 1024];
            File newFile = new File(newName);

            try {
                in = new FileInputStream(infoFile);
                out = new FileOutputStream(newFile);

                int len = in.read(buf);

                while (-1 != len) {
                    out.write(buf, 0, len);
                    fileLength += len;

                    // Multiplying before dividing keeps the long math exact; the percent
                    // truncates, so it reaches 100 only when every byte of the source is copied.
                    callback.onEvent(fileLength * 100 / infoLength, newName);
                    len = in.read(buf);
                }
            } finally {
                close(in, out);
            }
        } else {
            throw new IOException("Error");
        }

        return fileLength;
    }

    /**
     * Generate a filename from URL and save the file downloaded from the URL to the path
     */
    public static void downloadMessageFile(MessageInfo messageInfo, Context context, int position) {
        // Nothing happens unless the save-media permission is granted; the work then runs on a new
        // thread, so the checks below stay off the caller's thread.
        PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only voice (3), document (101), image (2) and video (12) messages are
                        // downloaded; type 13 returns here even though the path helpers handle it.
                        if (messageInfo.typefile != 3 && messageInfo.typefile != 101 && messageInfo.typefile != 2 && messageInfo.typefile != 12) {
                            return;
                        }

                        // When the message already points at an existing file this is that path,
                        // and the fileExists(localPath) check below stops the download.
                        String localPath = resolveLocalPath(messageInfo);
                        String remoteUrl = "";
                        int fileSize = 0;

                        if (!AppUtils2.isExternalStorageMounted()) {
                            return;
                        }

                        if (messageInfo.typefile == 101) {
                            Doc doc = Doc.getDocObj(messageInfo);

                            if (doc == null) {
                                return;
                            }

                            remoteUrl = doc.getUrl();
                            fileSize = doc.getSize();
                        } else {
                            if (messageInfo.typefile == 2) {
                                remoteUrl = messageInfo.imgUrlL;
                            } else if (messageInfo.typefile == 12) {
                                remoteUrl = messageInfo.imgUrlL;
                            } else if (messageInfo.typefile == 3) {

                                // A voice message with an empty voiceUrl falls back to the "url"
                                // key of the JSON in voiceString; an empty or unparsable string
                                // leaves json null and remoteUrl unchanged.
                                String voiceString = TextUtils.isEmpty(messageInfo.voiceString) ? "" : messageInfo.voiceString;
                                JSONObject json = null;

                                try {
                                    json = new JSONObject(voiceString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                remoteUrl = messageInfo.voiceUrl;

                                if (json != null && TextUtils.isEmpty(remoteUrl)) {

                                    try {
                                        remoteUrl = json.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }


                        // Size of image, video and voice files
                        if (messageInfo.typefile == 2 || messageInfo.typefile == 12 || messageInfo.typefile == 3) {
                            // A numeric content field is taken as the size; otherwise
                            // AppUtils.getFileSize for the URL, parsed with 0 on failure.
                            // Documents keep the size from their Doc.
                            if (!TextUtils.isEmpty(messageInfo.content) && AppUtils.isNumeric(messageInfo.content)) {
                                fileSize = Integer.valueOf(messageInfo.content);
                            } else {
                                String s = AppUtils.getFileSize(remoteUrl);
                                if (TextUtils.isEmpty(s)) {
                                    fileSize = 0;
                                } else {
                                    fileSize = AppUtils.parseIntOrDefault(s, 0);
                                }
                            }
                        }

                        // Each guard below returns quietly: no local path, no URL, size 0, a
                        // remote URL that is in fact an existing local file, a file already at the
                        // local path, or a URL that Patterns.WEB_URL rejects.
                        if (TextUtils.isEmpty(localPath)) {
                            return;
                        }

                        if (TextUtils.isEmpty(remoteUrl)) {
                            return;
                        }

                        if (fileSize == 0) {
                            return;
                        }

                        if (fileExists(remoteUrl)) {
                            return;
                        }

                        if (fileExists(localPath)) {
                            return;
                        }

                        boolean isValidUrl = false;

                        try {
                            isValidUrl = Patterns.WEB_URL.matcher(remoteUrl).matches();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        if (!isValidUrl) {
                            return;
                        }

                        final File file = new File(localPath);
                        File profileDir = file.getParentFile();

                        if (!profileDir.exists()) {
                            profileDir.mkdirs();
                        }

                        // Announces the download start on its own thread: state 4 for the user's
                        // own message, 7 for a received one.
                        int state = messageInfo.getIsMine(context) ? 4 : 7;
                        Thread updateMessageState = new Thread(new StateBroadcastTask(messageInfo, context, state, position));
                        updateMessageState.start();

                        Ion.with(context)
                                .load(remoteUrl)
                                .progress(new ProgressCallback() {
                                    @Override
                                    public void onProgress(long downloaded, long total) {
                                        System.out.println("" + downloaded + " / " + total);
                                        if (total <= 0) {
                                            return;
                                        }
                                        int progress = (int) (downloaded * 100 / total);

                                        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
                                        intent.putExtra("position", position);
                                        intent.putExtra("percentage", progress);
                                        intent.putExtra("tag", messageInfo.tag);
                                        context.sendBroadcast(intent);
                                    }
                                })
                                .write(file)
                                .setCallback(new FutureCallback<File>() {
                                    @Override
                                    public void onCompleted(Exception e, File result) {
                                        // Final state: an own message gets 6 on success and 5 on
                                        // failure, a received message 9 on success and 8 on
                                        // failure.
                                        int state = 8;

                                        if (messageInfo.getIsMine(context)) {
                                            state = 5;
                                        }

                                        if (e == null) {
                                            state = 6;
                                            if (!messageInfo.getIsMine(context)) {
                                                state = 9;
                                            }
                                        }

                                        // The record, state update and broadcast happen in
                                        // DownloadCompleteTask on another thread, given localPath,
                                        // the same path Ion wrote to.
                                        Thread completeThread = new Thread(new DownloadCompleteTask(state, messageInfo, context, localPath, position));
                                        completeThread.start();
                                    }
                                });
                    }
                });

                worker.start();
            }

            // Denial leaves the message untouched.
            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Scans with the MIME type AppUtils derives from the path and no completion callback; an empty
     * path or a file that does not exist is skipped.
     */
    public static void notifyMediaScanner(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The media store takes no file paths from apps since Android 10 (inserting _data throws):
        // the scanner adds the file itself.
        if (fileExists(path)) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{AppUtils.getMimeType(path)}, null);
        }
    }

    /**
     * Check whether a file exists at the given path; false for an empty path or on error
     */
    public static Boolean fileExists(String path) {
        // Returns a boxed Boolean that is never null: false for an empty path or an error, else
        // File.exists.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            e.getStackTrace();
        }

        return false;
    }

    /**
     * This method can be used to open a file thru Intent to display the choices of Apps to view it
     */
    public static void openFile(String filePath, Context activity) {
        Intent in = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);

        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri finalUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".multipicker.fileprovider", file);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!extension.equalsIgnoreCase("") && mimetype != null) {
                in.setDataAndType(finalUri, mimetype);
            } else {
                in.setDataAndType(finalUri, "text/*");
            }

        } else {
            if (!extension.equalsIgnoreCase("") && mimetype != null) {
                in.setDataAndType(Uri.fromFile(file), mimetype);
            } else {
                in.setDataAndType(Uri.fromFile(file), "text/*");
            }
        }

        // Read and write grants travel with the intent so the receiving app can open a content
        // URI.
        in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(in, "Choose an Application:"));
    }

    /**
     * True from the moment ApkDownloadTask starts Ion until ApkDownloadCallback runs.
     */
    public static boolean isDownloadingApk() {
        return downloadingApk;
    }

    /**
     * Download an APK from the Url and install it on the phone
     */
    public static void downloadApkAndInstall(Context context, String apkUrl) {
        // Entry point for the APK update: once the save-media permission is granted,
        // ApkDownloadStarter shows the progress dialog and starts the download, and
        // ApkInstallRunnable installs at the end.
        PermissionUtils.requestSaveMediaPermission(context, new ApkDownloadStarter(context, apkUrl));
    }

    /**
     * Download a file from the remote server into the documents folder, showing a progress bar and
     * switching the views to the invoice state when done
     */
    public static void loadImageIntoView(final BaseActivity context, final String imageUrl, final ProgressBar progress, final ImageView imageView, final TextView viewText, final LinearLayout viewTextLayout) {
        // Returns without changing any view on a null argument, an empty or non-web URL, unmounted
        // storage, or when the hashed file already exists in the documents folder.
        if (context == null || progress == null || imageView == null || viewText == null || viewTextLayout == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        boolean isValidUrl = false;

        try {
            isValidUrl = Patterns.WEB_URL.matcher(imageUrl).matches();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        if (!isValidUrl) {
            return;
        }


        if (! AppUtils2.isExternalStorageMounted()) {
            return;
        }

        // Same naming as other cached files: the documents folder plus the MD5 of the URL with its
        // extension.
        String localPath = ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(imageUrl);

        File file = new File(localPath);
        if (file.exists()) {
            return;
        }

        File profileDir = file.getParentFile();

        if (!profileDir.exists()) {
            profileDir.mkdirs();
        }

        // The progress bar replaces the text row while Ion drives the bar itself;
        // InvoiceImageLoadCallback restores the row on failure or switches it to the invoice view
        // on success.
        progress.setVisibility(View.VISIBLE);
        viewTextLayout.setVisibility(View.INVISIBLE);

        // Ion writes to localPath and passes that path, not the URL, to InvoiceImageLoadCallback
        // for its saved-file toast.
        Ion.with(context)
                .load(imageUrl)
                .progressBar(progress)
                .progress(new ProgressCallback() {
                    // Progress reaches the bar through progressBar, so nothing is done here.
                    @Override
                    public void onProgress(long downloaded, long total) {

                    }
                })
                .write(new File(localPath))
                .setCallback(new InvoiceImageLoadCallback(context, localPath, imageView, viewText, viewTextLayout, progress));
    }

    /**
     * Int constants for the file kinds, used by downloadAndRecord to pick a name prefix and by
     * getDirByType to pick a folder.
     */
    final static class FileKind {
        public static final int DOCUMENT = 1;
        public static final int AUDIO = 2;
        public static final int IMAGE = 3;
        public static final int THUMBNAIL = 4;
        public static final int PROFILE = 5;
        public static final int VIDEO = 6;
        public static final int OTHER = 7;
    }
}
