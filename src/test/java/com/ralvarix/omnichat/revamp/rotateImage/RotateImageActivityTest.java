/*
 * Writes a 300x200 PNG with a red top half and a blue bottom half to the cache directory, then
 * opens RotateImageActivity with its path in the "path" extra. The test presses rotate once and
 * then confirm, decodes the file named in the result's "path" extra, and checks that the size is
 * swapped and the colours have moved as a clockwise quarter turn moves them. NATIVE graphics mode
 * makes the bitmap operations produce real pixels.
 */
package com.ralvarix.omnichat.revamp.rotateImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.rotateImage.activity.RotateImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rotate screen, as customutils/ImageUtils.rotateImage opens it with a "path". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateImageActivityTest {

    @Test
    public void returnsTheImageTurnedClockwise() throws Exception {
        // 300x200 with a red top half and a blue bottom half.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The whole bitmap starts blue; the clip below limits the red fill to rows 0 to 99.
        source.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(source);
        canvas.clipRect(0, 0, 300, 100);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so exact colour comparisons on the decoded result
            // hold.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RotateImageActivity screen = AppDriver.launch(RotateImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RotateImageActivity.class).putExtra("path", file.getPath()));
        screen.findViewById(R.id.button_rotate).performClick();
        screen.findViewById(R.id.button_confirm).performClick();

        // RESULT_OK shows that confirm handed the image back.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap rotated;
        try (FileInputStream in = new FileInputStream(shadowOf(screen).getResultIntent().getStringExtra("path"))) {
            rotated = BitmapFactory.decodeStream(in);
        }
        // A quarter turn of 300x200 gives 200 wide by 300 high.
        assertEquals(200, rotated.getWidth());
        assertEquals(300, rotated.getHeight());
        // Clockwise, the top goes to the right.
        assertEquals(Color.RED, rotated.getPixel(190, 150));
        // Clockwise, source pixel (x, y) lands at (199 - y, x): source (150, 9) in the red half
        // becomes (190, 150), and source (150, 189) in the blue half becomes (10, 150).
        assertEquals(Color.BLUE, rotated.getPixel(10, 150));
    }
}
