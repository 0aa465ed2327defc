/*
 * Paints only an anti-aliased disc into a square ARGB bitmap, through a shader of the source, so
 * the corners outside the circle stay transparent.
 */
package com.ralvarix.omnichat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Avatars for notifications.
 */
public final class BitmapUtils {

    /**
     * The bitmap cropped to a circle of its shorter side, centred.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the shader so the centre square lines up with the output; for a 300x200 source,
        // size is 200 and the image moves left by 50, dropping 50 pixels from each side.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Centre and radius are both half the size, so the circle touches all four edges.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
