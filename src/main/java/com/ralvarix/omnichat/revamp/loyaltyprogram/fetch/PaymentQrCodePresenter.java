/*
 * Lets the payment QR screen share its QR code as an image file, saving the file first when
 * needed. shareQrCode reads imagePath; while it is empty it sets shareRequested and goes through
 * requestStoragePermission, whose granted callback starts SaveQrCodeThread. That thread fills
 * imagePath and, seeing shareRequested, calls shareQrCode again, which now builds the send intent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentQRCodeActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.io.File;

public class PaymentQrCodePresenter {

  private static final String logTag = PaymentQrCodePresenter.class.getSimpleName();
  public OmniCreditPaymentQRCodeActivity activity;
  /**
   * Path of the saved QR image; empty until SaveQrCodeThread stores a result.
   */
  String imagePath = "";
  /**
   * Set by shareQrCode and cleared by SaveQrCodeThread after sharing; while set, a finished save
   * shares instead of opening the viewer.
   */
  boolean shareRequested = false;

  public PaymentQrCodePresenter(OmniCreditPaymentQRCodeActivity activity) {
    this.activity = activity;
  }

  /**
   * Request for read and write storage permission(Will be used for saving merchant QRCode)
   */
  public final void requestStoragePermission() {
    // Nothing is requested before the QR is shown, so a share asked for earlier leaves
    // shareRequested set for the next save.
    if (activity.qrLoaded) {
      PermissionUtils.requestSaveMediaPermission(activity, callback);
    }
  }

  /**
   * Format and send Intent to share merchant QRCode
   */
  public final void shareQrCode() {

    shareRequested = true;
    if (TextUtils.isEmpty(imagePath)) {
      requestStoragePermission();
      return;
    }

    AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_others), activity.getString(R.string.share_qr_code));

    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("image/*");
    // The file is exposed through the app's FileProvider authority (package name plus the suffix),
    // and the read grant lets the chosen app open it.
    Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".multipicker.fileprovider", new File(imagePath));
    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.qr_code_share)));
  }

  private PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
    @Override
    public void onGranted() {
      new SaveQrCodeThread(PaymentQrCodePresenter.this).start();
    }

    @Override
    public void onDenied() {

    }
  };

}
