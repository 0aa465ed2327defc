package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.ralvarix.omnichat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers for times, the app's state and QR code images.
 */
public final class AppUtils2 {
    private static final int QR_SIZE = 512;

    public static int dpToPx(Context context, int dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static String formatFileSize(long sizeInByte) {
        return AppUtils.formatFileSize((int) Math.min(sizeInByte, Integer.MAX_VALUE));
    }

    /** "yyyy-MM-dd HH:mm" (as the meeting form gives it) to millis. */
    public static long parseDateTimeToMillis(String dateTime) {
        return LocalizedDateUtils.parseDate(dateTime, "yyyy-MM-dd HH:mm").getTime();
    }

    /**
     * Today's times show as "HH:mm", yesterday's as the word for yesterday, others of this year as
     * "MM-dd" and older ones as "yyyy-MM-dd".
     */
    public static String formatChatTime(Context context, Date date, long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.yesterday);
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return DateFormat.format("yyyy-MM-dd", date).toString();
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return DateFormat.format("HH:mm", date).toString();
        }
        return DateFormat.format("MM-dd", date).toString();
    }

    /**
     * Formats a time given in seconds since the epoch.
     */
    public static String formatTimestamp(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * True when the two "yyyy-MM-dd HH:mm:ss" times are less than 24 hours apart.
     */
    public static boolean isWithin24Hours(String time, String otherTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long diff = Math.abs(format.parse(otherTime).getTime() - format.parse(time).getTime());
        return diff < 24L * 60 * 60 * 1000;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when a process of this app runs in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppOnForeground(Context context) {
        return isAppInForeground(context);
    }

    /**
     * Tells the moments page that its feed changed.
     */
    public static void notifySocialPageUpdated(Context context) {
        context.sendBroadcast(new Intent("research_refresh_friends_loop_action"));
    }

    /**
     * A black-on-white QR code of the text, QR_SIZE pixels square; null when it can't be encoded.
     */
    public static Bitmap createQrCodeBitmap(String text) {
        return createQrCodeBitmap(text, 1, null);
    }

    /**
     * The QR code of the text with the app logo in its centre.
     */
    public static Bitmap createQrCodeWithLogo(String text, Context context) {
        return createQrCodeBitmap(text, 1, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));
    }

    /**
     * Shows the QR code of the text in the view at once, then again with the logo at logoUrl in
     * its centre once that image has loaded. Without a logo URL the code stays plain.
     */
    public static void loadQrCodeInto(final ImageView imageView, final String text, final Activity activity, String logoUrl, final int margin) {
        final Bitmap qr = createQrCodeBitmap(text, margin, null);
        if (qr == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(qr);
            }
        });
        if (logoUrl == null || logoUrl.isEmpty()) return;
        try {
            final Bitmap logo = Glide.with(activity.getApplicationContext()).asBitmap().load(logoUrl).submit().get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(createQrCodeBitmap(text, margin, logo));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code with the logo (if any) over its centre fifth. Some codes of a size hold a pattern
     * that a scanner takes for a finder pattern, or lose too much under the logo, and can't be
     * read: such a code is drawn again one size larger, whose modules fall otherwise.
     */
    private static Bitmap createQrCodeBitmap(String text, int margin, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, margin);
            // The highest error correction, so that the logo drawn over the centre leaves it readable.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            int version = Encoder.encode(text, ErrorCorrectionLevel.H, hints).getVersion().getVersionNumber();
            while (true) {
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logo != null) bitmap = addLogo(bitmap, logo);
                if (version == 40 || readsBack(bitmap, text)) return bitmap;
                hints.put(EncodeHintType.QR_VERSION, ++version);
            }
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whether scanners read the text back from the bitmap: from its colours and from the
     * brightness a camera frame gives (the Y of YUV), trying harder (as from a picture) or not.
     */
    private static boolean readsBack(Bitmap bitmap, String text) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] brightness = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            brightness[i] = (byte) (((66 * ((pixel >> 16) & 0xff) + 129 * ((pixel >> 8) & 0xff) + 25 * (pixel & 0xff) + 128) >> 8) + 16);
        }
        LuminanceSource[] sources = {new RGBLuminanceSource(width, height, pixels),
                new PlanarYUVLuminanceSource(brightness, width, height, 0, 0, width, height, false)};
        for (LuminanceSource source : sources) {
            for (boolean tryHarder : new boolean[]{false, true}) {
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                if (tryHarder) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                try {
                    if (!text.equals(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText())) {
                        return false;
                    }
                } catch (ReaderException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Draws the logo over the centre fifth of the code; the code's error correction keeps it
     * readable.
     */
    private static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        int size = qr.getWidth() / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
        new Canvas(result).drawBitmap(scaled, (qr.getWidth() - size) / 2f, (qr.getHeight() - size) / 2f, null);
        return result;
    }
}
