/*
 * Reads the image path and options from the launching intent, decodes the file, builds the crop
 * once in onCreate and shows it. The confirm button then writes that same bitmap to the cache
 * directory and finishes with its path. The isRound flag chosen in onCreate decides both the
 * circle mask in crop and the file format in save, so the two always agree. A missing or
 * unreadable image ends the screen with an error toast and no result.
 */
package com.ralvarix.omnichat.revamp.cropImage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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
 * Crops the image at KEY_IMAGE_SOURCE_PATH to its largest centred part of the aspect
 * KEY_WIDTH_ASPECT_RATIO:KEY_HEIGHT_ASPECT_RATIO, scaled to KEY_CROP_WIDTH x KEY_CROP_HEIGHT (and to a
 * circle with KEY_IS_ROUND). Confirming saves it in the app's cache and returns its path as
 * KEY_CROPPED_IMAGE_PATH with RESULT_OK (request 81 of customutils/ImageUtils.cropImage).
 */
public class CropImageActivity extends BaseActivity {
    /**
     * Set only after a successful decode, so save never sees it null. Save compresses exactly what
     * the user was shown.
     */
    private Bitmap cropped;
    /**
     * Read by crop as a field, not passed in, so it must be set before crop runs.
     */
    private boolean isRound;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.crop_image_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("KEY_IMAGE_SOURCE_PATH");
        // Read before crop is called, because crop reads the isRound field.
        isRound = intent.getBooleanExtra("KEY_IS_ROUND", false);
        Bitmap source = decode(path);
        // A null path, a file that can't be opened or data that isn't an image all reach here as
        // null.
        if (source == null) {
            showToast(getString(R.string.multi_usage_error));
            finish();
            return;
        }
        // Math.max keeps each aspect part at least 1, so crop never divides by zero. A missing
        // crop size arrives as 0, and crop treats that as "keep the cropped pixel size".
        cropped = crop(source, Math.max(1, intent.getIntExtra("KEY_WIDTH_ASPECT_RATIO", 1)),
                Math.max(1, intent.getIntExtra("KEY_HEIGHT_ASPECT_RATIO", 1)),
                intent.getIntExtra("KEY_CROP_WIDTH", 0), intent.getIntExtra("KEY_CROP_HEIGHT", 0));
        ((ImageView) findViewById(R.id.image_view_crop)).setImageBitmap(cropped);
        findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Takes the widest region of the given aspect that fits, then centres it. For example, a
     * 400x300 source at 1:1 gives cropHeight 400, which exceeds 300, so cropHeight becomes 300 and
     * cropWidth 300, with left 50 and top 0. Integer division truncates, so odd sizes can lose a
     * pixel.
     */
    private Bitmap crop(Bitmap source, int aspectWidth, int aspectHeight, int width, int height) {
        int cropWidth = source.getWidth();
        int cropHeight = cropWidth * aspectHeight / aspectWidth;
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = cropHeight * aspectWidth / aspectHeight;
        }
        if (width <= 0 || height <= 0) {
            width = cropWidth;
            height = cropHeight;
        }
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF target = new RectF(0, 0, width, height);
        // The oval is drawn first, and then SRC_IN keeps the source pixels only where the oval is
        // opaque. The corners stay transparent. The paint is shared, so this order matters.
        if (isRound) {
            canvas.drawOval(target, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // The source rectangle is scaled into the whole output. If the requested output size has a
        // different shape from the aspect ratio, the picture is stretched.
        canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight), target, paint);
        return result;
    }

    private void save() {
        // A round crop keeps its transparent corners as PNG.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (isRound ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(isRound ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            showToast(getString(R.string.multi_usage_error));
            return;
        }
        // The result is set only after the file was written without an exception.
        setResult(RESULT_OK, new Intent().putExtra("KEY_CROPPED_IMAGE_PATH", file.getAbsolutePath()));
        finish();
    }

    /**
     * Returns null for a null path or an IOException. BitmapFactory.decodeStream also returns null
     * for data it can't decode.
     */
    private static Bitmap decode(String path) {
        if (path == null) return null;
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
