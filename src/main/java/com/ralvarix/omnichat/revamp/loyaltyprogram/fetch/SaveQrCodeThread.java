/*
 * Saves the QR container view of the payment screen as a JPEG, then shares it or shows it. The
 * view's drawing cache is captured on the main thread through a FutureTask while this background
 * thread waits for it. The saved path goes into the presenter's imagePath. The presenter's
 * shareRequested flag then picks between sharing through shareQrCode and opening the image in a
 * viewer.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Thread to save the merchant QRCode image
 */
final class SaveQrCodeThread extends Thread {

  final PaymentQrCodePresenter presenter;

  SaveQrCodeThread(PaymentQrCodePresenter presenter) {
    this.presenter = presenter;
  }


  @Override
  public void run() {
    // The drawing cache is only touched on the UI thread.
    FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
      @Override
      public Bitmap call() {
        presenter.activity.qrContainer.setDrawingCacheEnabled(true);
        presenter.activity.qrContainer.buildDrawingCache(true);
        Bitmap cache = presenter.activity.qrContainer.getDrawingCache();
        Bitmap copy = cache == null ? null : Bitmap.createBitmap(cache);
        presenter.activity.qrContainer.setDrawingCacheEnabled(false);
        presenter.activity.qrContainer.destroyDrawingCache();
        return copy;
      }
    });
    // Posting to the main looper and blocking on get makes this thread wait until the capture has
    // run; an interruption or a capture exception ends the save with no message.
    new Handler(Looper.getMainLooper()).post(capture);
    Bitmap bitmap;
    try {
      bitmap = capture.get();
    } catch (Exception e) {
      return;
    }
    // With no bitmap nothing is saved and no message is shown.
    if (bitmap == null) {
      return;
    }

    // The file name includes the merchant's company name, so a company called Cafe gives
    // QR_Cafe.jpg; an empty result path skips everything below.
    presenter.imagePath = ImageUtils.saveTempBitmapAndScan(presenter.activity,
            bitmap, "QR_" + presenter.activity.merchant.getCompany().getName() + ".jpg");


    if (!TextUtils.isEmpty(presenter.imagePath)) {

      if (presenter.shareRequested) {
        presenter.shareQrCode();
        // The flag is cleared after the call because shareQrCode sets it to true again.
        presenter.shareRequested = false;
      } else {
        AnalyticsUtils.logCustomEvent(presenter.activity.getString(R.string.event_category_others), presenter.activity.getString(R.string.save_qr_code));

        presenter.activity.showToast(presenter.activity.getString(R.string.image_save_success));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUri = FileProvider.getUriForFile(presenter.activity, presenter.activity.getPackageName() + ".multipicker.fileprovider", new File(presenter.imagePath));
        intent.setDataAndType(contentUri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        presenter.activity.startActivity(intent);
      }


      //Adding file to media, so that this file will be accessible from gallery or any other file management app easily
      ChatFileUtils.notifyMediaScanner(presenter.imagePath, presenter.activity);
    }
  }
}
