/*
 * Launches the crop screen on a 300 by 200 PNG and asks for a 1:1, non-round crop scaled to 100 by
 * 100. It then presses confirm and decodes the file whose path comes back in the result intent.
 * The checks are the result code, the output size, and blue pixels near both side edges, which
 * hold only if the crop was taken from the horizontal centre of the source. Native graphics mode
 * is needed so that drawing, PNG encoding and decoding work on real pixels.
 */
package com.ralvarix.omnichat.revamp.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.cropImage.activity.CropImageActivity;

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

/** The crop screen with the square crop customutils/ImageUtils asks for a free-form image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Test
    public void returnsTheCentredCropAtTheAskedSize() throws Exception {
        // 300x200: red 50 px bands left and right of a blue middle, so the centred square is all blue.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Everything starts red, and the clip below limits the blue fill to x 50 to 250. A centred
        // 200 by 200 square starts at (300 - 200) / 2 = 50, so it covers only blue.
        source.eraseColor(Color.RED);
        Canvas canvas = new Canvas(source);
        canvas.clipRect(50, 0, 250, 200);
        canvas.drawColor(Color.BLUE);
        // The picture goes through a real file because the activity receives a path extra, not a
        // bitmap.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("KEY_IMAGE_SOURCE_PATH", file.getPath())
                .putExtra("KEY_WIDTH_ASPECT_RATIO", 1).putExtra("KEY_HEIGHT_ASPECT_RATIO", 1)
                .putExtra("KEY_CROP_WIDTH", 100).putExtra("KEY_CROP_HEIGHT", 100)
                .putExtra("KEY_IS_ROUND", false);
        CropImageActivity screen = AppDriver.launch(CropImageActivity.class, intent);
        screen.findViewById(R.id.button_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(shadowOf(screen).getResultIntent().getStringExtra("KEY_CROPPED_IMAGE_PATH"))) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // Columns 2 and 97 lie just inside each edge of the 100 px output, so a crop shifted
        // towards either side would bring red in there; the loose thresholds accept blending at
        // the scaled boundary.
        for (int x : new int[]{2, 97}) {
            int pixel = cropped.getPixel(x, 50);
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        }
    }
}
