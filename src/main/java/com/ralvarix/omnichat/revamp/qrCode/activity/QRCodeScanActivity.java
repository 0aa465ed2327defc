/*
 * Scans a QR code with the camera and returns the decoded text to the caller under the "codeKey"
 * extra with RESULT_OK, then closes. On a device without camera support it shows a toast and
 * finishes. A gallery menu item opens the picker instead, and the picked image goes to the
 * QRCodeImageScanner presenter's callback. The camera preview is started in onResume and stopped
 * in onPause, and both calls depend on the reader view having been set up in onCreate.
 */
package com.ralvarix.omnichat.revamp.qrCode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.hardware.camera.CameraSupportChecker;
import com.ralvarix.omnichat.revamp.qrCode.actions.QRCodeImageScanner;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class QRCodeScanActivity extends BaseActivity {

    private static final String TAG = "QRCodeScanActivity";

    /**
     * Stays null when the camera is unsupported, which is why onResume and onPause check it.
     */
    QRCodeReaderView readerView;

    private QRCodeImageScanner presenter;

    private Context context;

    private boolean cameraSupported = false;

    /**
     * The first decoded code ends the activity, so only one result is ever returned per scan.
     */
    private QRCodeReaderView.OnQRCodeReadListener qrCodeListener = new QRCodeReaderView.OnQRCodeReadListener() {
        @Override
        public void onQRCodeRead(String code) {
            Bundle bundle = new Bundle();
            bundle.putString("codeKey", code);
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    };

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.qr_code_scan);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        presenter = new QRCodeImageScanner(this);

        // finish() only schedules the close, so the rest of onCreate still runs. The
        // cameraSupported flag keeps the reader from being set up in that case.
        if (CameraSupportChecker.isCameraSupported(this)) {
            cameraSupported = true;
        } else {
            cameraSupported = false;
            showToast(getString(R.string.camera_not_support));
            finish();
        }

        if (cameraSupported) {
            readerView = (QRCodeReaderView) findViewById(R.id.qrcode_reader_view);
            readerView.setOnQRCodeReadListener(qrCodeListener);
            readerView.setQRDecodingEnabled(true);
            // Autofocus is triggered every 2000 ms, and the torch is switched on from the start.
            readerView.setAutofocusInterval(2000L);
            readerView.setTorchEnabled(true);
            readerView.setPreviewCameraId(0);
        }

        // The picker routes picked gallery images to this presenter. It is reassigned
        // whenever a new instance is created.
        picker.listener = presenter.pickerCallback;

        AnalyticsUtils.logScreenView(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new QRCodeImageScanner(this);
        } else {
            // Only the presenter's activity reference is updated here. picker.listener keeps the
            // callback assigned in onCreate.
            presenter.activity = this;
        }

        if (cameraSupported) {
            if (readerView != null) {
                readerView.startCamera();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        menu.findItem(R.id.menu_gallery).setIcon(R.drawable.ic_album);
        // Takes the first menu item's icon, so menu_gallery must keep the gallery entry first.
        // mutate() keeps the white tint from affecting other users of the same drawable.
        final Drawable share = menu.getItem(0).getIcon();
        share.mutate();
        share.setColorFilter(ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_gallery:
                // The album through the system's picker, which answers the listener set above.
                picker.takePhoto();
                break;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results the picker does not claim fall through with no further handling.
        boolean handled = picker.handleActivityResult(requestCode, resultCode, intent);
        if (handled) {
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with startCamera in onResume, so the camera is held only while the screen is in
        // front.
        if (cameraSupported) {
            if (readerView != null) {
                readerView.stopCamera();
            }
        }
    }
}
