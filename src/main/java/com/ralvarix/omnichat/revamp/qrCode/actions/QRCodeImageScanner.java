/*
 * Reads a QR code from an image file or URL and acts on it according to the calling activity and
 * mode. scanQrFromImage does all its work on a new thread. A path with no file behind it is
 * downloaded through Glide first, and the decoded bitmap is converted to YUV420sp bytes and passed
 * to QrUtils. Decoded text is then decrypted into a QRObject with the aes_key resource; the code
 * counts as the app's own only when its hashed secret checks out. In normal mode the result is
 * broadcast, returned to the caller or opened as a URL. In extract mode the current viewer page is
 * only marked as holding a code. pickerCallback scans the first gallery pick in normal mode.
 */
package com.ralvarix.omnichat.revamp.qrCode.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.blikoon.qrcodescanner.utils.QrUtils;
import com.google.zxing.Result;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.revamp.chat.view.MultiImageView;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeScanActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;
import com.ralvarix.omnichat.utils.AppUtils;

import java.io.File;
import java.util.List;

public class QRCodeImageScanner {

    private static final String TAG = "b";
    public QRCodeScanActivity activity;

    public QRCodeImageScanner(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    /**
     * The work runs on a new thread, and get() on the Glide download blocks that thread until the
     * file is ready. Toasts and page marking are posted to the main looper through Handler.
     */
    public static void scanQrFromImage(final Context context, final String imgPath, final boolean extractCall) {
        new Thread() {
            @Override
            public void run() {
                if (context == null) return;
                // context must be an Activity. The cast sits before the try block, so any other
                // Context ends the thread with an uncaught ClassCastException.
                final Activity activity = (Activity)context;
                if (activity.isFinishing()) return;
                try {
                    if (TextUtils.isEmpty(imgPath)) return;

                    File file = new File(imgPath);
                    // A path with no file on disk is treated as a URL and fetched with Glide's
                    // downloadOnly, which yields a local File. A failed download throws from get()
                    // into the catch below.
                    if (!file.exists()) {
                        // url
                        file = (File) com.bumptech.glide.Glide.with(context).downloadOnly().load(imgPath).submit().get();
                    }

                    final String filePath = file.getAbsolutePath();

                    String qrContent = "";
                    {
                        // A null result from decodeSampledBitmapFromFile throws on getWidth and
                        // ends in the unknown_error path. A null or empty byte array, or a zero
                        // width or height, skips decoding, so rawResult stays null and qrContent
                        // stays empty.
                        Bitmap scanBitmap = QrUtils.decodeSampledBitmapFromFile(filePath);
                        Result rawResult = null;
                        byte[] rawByteArray = QrUtils.getYUV420sp(scanBitmap.getWidth(), scanBitmap.getHeight(), scanBitmap);
                        int greyWidth = scanBitmap.getWidth();
                        int greyHeight = scanBitmap.getHeight();
                        if (rawByteArray != null && rawByteArray.length != 0 && greyWidth != 0 && greyHeight != 0) {
                            rawResult = QrUtils.decodeImage(rawByteArray, greyWidth, greyHeight);
                        }

                        if (rawResult != null) {
                            qrContent = rawResult.getText();
                        }
                    }

                    // Empty content means no QR code was found, and control goes to the else
                    // branch at the end.
                    if (!TextUtils.isEmpty(qrContent)) {
                        // crCodeType keeps the default 1 and qrValid stays false unless the
                        // content decrypts into a QRObject whose hashed secret is valid. In that
                        // case the type comes from the object.
                        int crCodeType = 1;
                        //서버에서의 qr코드인지 알아보기
                        boolean qrValid = false;
                        QRObject qr = QRObject.fromEncryptedJson(context.getString(R.string.aes_key), qrContent);
                        if (qr != null && qr.isHashedSecretValid(context)) {
                            qrValid = true;
                            crCodeType = qr.getType();
                        }

                        //활동모드
                        if (!extractCall) {
                            //multi image activity 일때
                            if (activity instanceof ShowMultiImageActivity || (activity instanceof FullScreenActivity && ((FullScreenActivity)activity).chatView != null)) {
                                // The image viewer case is a ShowMultiImageActivity, or a
                                // FullScreenActivity with a chatView. There, type 4 codes are
                                // treated like foreign ones: a valid URL opens in the web view and
                                // anything else posts the invalid_qr_code toast. Any other valid
                                // code is broadcast with its text as codeKey.
                                if (crCodeType == 4 || !qrValid) {
                                    if (!TextUtils.isEmpty(qrContent) && URLUtil.isValidUrl(qrContent)) {
                                        AppUtils.openWebView(qrContent, context);
                                        return;
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                Intent intent = new Intent("com.ralvarix.omnichat.intent.action.action_capture_qr_code");
                                intent.putExtra("codeKey", qrContent);
                                context.sendBroadcast(intent);
                            } else {
                                // In any other activity, every valid app code, type 4 included, is
                                // returned to the caller as the codeKey extra with RESULT_OK.
                                // Foreign content gets the same URL-or-toast handling as above.
                                if (!qrValid) {
                                    if (!TextUtils.isEmpty(qrContent) && URLUtil.isValidUrl(qrContent)) {
                                        AppUtils.openWebView(qrContent, context);
                                        return;
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                Intent result = new Intent();
                                result.putExtra("codeKey", qrContent);
                                activity.setResult(Activity.RESULT_OK, result);
                            }

                            // Only the broadcast and set-result paths reach this point. The URL
                            // and invalid-code paths returned earlier without finishing the
                            // activity.
                            activity.finish();
                            return;
                        }

                        // Extract mode: only mark the current page as holding a QR code
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A page is recorded at most once. The current presenter position
                                // is added to qrCodePages only when absent, and the extract menu
                                // entry is made visible only if the popup exists.
                                if (activity instanceof ShowMultiImageActivity) {
                                    ShowMultiImageActivity ms = (ShowMultiImageActivity)activity;
                                    if (!ms.qrCodePages.contains(ms.presenter.position)) {
                                        ms.qrCodePages.add(ms.presenter.position);

                                        if (ms.popupView != null) {
                                            ms.popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    return;
                                }
                                // A FullScreenActivity keeps its list on chatView and uses
                                // currentPosition. Nothing happens when chatView is null or the
                                // position is already present.
                                if (activity instanceof FullScreenActivity) {
                                    MultiImageView cvc = ((FullScreenActivity)activity).chatView;
                                    if (cvc != null && !cvc.selectedPositions.contains(cvc.presenter.currentPosition)) {
                                        cvc.selectedPositions.add(cvc.presenter.currentPosition);

                                        if (cvc.popupView != null) {
                                            cvc.popupView.findViewById(R.id.llMenuExtractQRCode).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        });

                    } else {
                        //qr코드가 검출되지 않은 경우
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                // In the image viewers a missing code produces no toast, since the
                                // string is only fetched. Other activities get the invalid_qr_code
                                // toast.
                                if (activity != null && (activity instanceof ShowMultiImageActivity || activity instanceof FullScreenActivity)) {
                                    activity.getString(R.string.invalid_qr_code);
                                    return;
                                }

                                if (context == null) return;
                                Toast.makeText(context, R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    // Failures in downloading, decoding or decryption end here. The same rule
                    // applies: no toast in the image viewers, and an unknown_error toast
                    // elsewhere.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            if (activity != null && (activity instanceof ShowMultiImageActivity || activity instanceof FullScreenActivity)) {
                                activity.getString(R.string.unknown_error);
                                return;
                            }

                            if (context == null) return;
                            Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    public MediaPickerUtil.CustomPickerUtilListener pickerCallback = new MediaPickerUtil.CustomPickerUtilListener() {
        @Override
        public void onImagesPicked(@NonNull List<ChosenImage> files) {
            // An empty pick is ignored. Otherwise only the first image is scanned, in normal mode,
            // with this scanner's activity as the context.
            if (files.isEmpty()) return;
            final String galleryPath = files.get(0).getOriginalPath();
            scanQrFromImage(activity, galleryPath, false);
        }

        @Override
        public void onVideosPicked(@NonNull List<ChosenVideo> files) {
            // Do nothing
        }

        @Override
        public void onPickCancelled() {
            // Do nothing
        }
    };
}
