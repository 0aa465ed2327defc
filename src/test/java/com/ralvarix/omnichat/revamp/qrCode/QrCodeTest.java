package com.ralvarix.omnichat.revamp.qrCode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR code shows the user's encrypted contact code, and scanning it from a gallery image returns it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneHasACamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @Test
    public void myQrCodeIsScannedBackFromTheGallery() throws Exception {
        final QRCodeActivity mine = AppDriver.launch(QRCodeActivity.class, new Intent(app, QRCodeActivity.class)
                .putExtra("mIsSingleChat", true).putExtra("mUserId", "10001").putExtra("mUsername", "Ann"));
        AppDriver.await(5000, () -> mine.qrBitmap != null);
        Bitmap code = mine.qrBitmap;
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        QRObject contact = QRObject.fromEncryptedJson(app.getString(R.string.aes_key), text);
        assertEquals(QRObject.TYPE_CONTACT, contact.getType());
        assertEquals("10001", contact.getValue());
        assertTrue(contact.isHashedSecretValid(app));

        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final QRCodeScanActivity scan = AppDriver.launch(QRCodeScanActivity.class, null);
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(file.getAbsolutePath());
        scan.picker.listener.onImagesPicked(Collections.singletonList(image));
        AppDriver.await(5000, () -> shadowOf(scan).getResultCode() == Activity.RESULT_OK);
        assertTrue(scan.isFinishing());
        assertEquals(text, shadowOf(scan).getResultIntent().getStringExtra("codeKey"));
    }

    @Test
    public void aForeignCodeIsNotReturned() throws Exception {
        Bitmap foreign = com.ralvarix.omnichat.utils.AppUtils2.createQrCodeBitmap("not one of ours");
        File file = new File(app.getCacheDir(), "foreign.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            foreign.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QRCodeScanActivity scan = AppDriver.launch(QRCodeScanActivity.class, null);
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(file.getAbsolutePath());
        scan.picker.listener.onImagesPicked(Collections.singletonList(image));
        AppDriver.await(5000, () -> app.getString(R.string.invalid_qr_code)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
