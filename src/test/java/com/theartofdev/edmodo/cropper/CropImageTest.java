/*
 * Checks that CropImage.cropToAspectRatio keeps the middle of a picture when it cuts the picture
 * to a square.
 */
package com.theartofdev.edmodo.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
    @Test
    public void squareCropKeepsTheCentre() {
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 9 and 30 to 39 are red, 10 to 19 green and 20 to 29 blue; a centred
                // square 20 pixels wide spans x 10 to 29.
                wide.setPixel(x, y, x < 10 || x >= 30 ? Color.RED : x < 20 ? Color.GREEN : Color.BLUE);
            }
        }
        Bitmap square = CropImage.cropToAspectRatio(wide, 1, 1);
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());
        // The square's first column is original x 10, which is green, and its last column is x 29,
        // which is blue.
        assertEquals(Color.GREEN, square.getPixel(0, 0));
        assertEquals(Color.BLUE, square.getPixel(19, 19));
    }
}
