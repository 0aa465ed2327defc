/*
 * onCreate decodes the file named by the "path" extra into one bitmap field, each rotate tap swaps
 * that field for a turned copy, and confirm writes whatever the field holds to a new file. The
 * output keeps the format picked from the source's extension.
 */
package com.ralvarix.omnichat.revamp.rotateImage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at "path"; each tap on rotate turns it 90 degrees clockwise. Confirming saves it
 * in the app's cache and returns that file's "path" with RESULT_OK (request 2301 of
 * customutils/ImageUtils.rotateImage).
 */
public class RotateImageActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap bitmap;
    private ImageView imageView;
    private boolean isPng;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rotate_image;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.rotate_image_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        bitmap = decode(path);
        // decode gives null for a missing extra, a file that cannot be opened, or data
        // BitmapFactory cannot decode; each closes the screen without setting a result.
        if (bitmap == null) {
            showToast(getString(R.string.multi_usage_error));
            finish();
            return;
        }
        // The extension test ignores case, e.g. "IMG.PNG" stays PNG; every other extension is
        // saved as JPEG.
        isPng = path.toLowerCase().endsWith(".png");
        imageView = findViewById(R.id.image_view_rotate);
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.button_rotate).setOnClickListener(this);
        findViewById(R.id.button_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only rotate and confirm have this listener, so any other id is handled as confirm.
        if (view.getId() == R.id.button_rotate) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Each tap turns the already turned bitmap, so a 400x300 image becomes 300x400, and
            // four taps bring it back upright.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A millisecond timestamp names each file, so repeated confirms write new files rather
        // than overwrite; the source file is left as it was.
        File file = new File(getCacheDir(), "rotate_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write keeps the screen open with no result, so the user can try again.
            showToast(getString(R.string.multi_usage_error));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    private static Bitmap decode(String path) {
        if (path == null) return null;
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
