package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The native blur behind ImgPro.blurBitmap. */
@RunWith(RobolectricTestRunner.class)
public class ImgProTest {

    @Test
    public void blurSpreadsEdgeOverRadiusAndKeepsAlpha() {
        // half-transparent: red on the left half, blue on the right
        int[] pixels = new int[60 * 10];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 60 < 30 ? 0x80FF0000 : 0x800000FF;
        }
        Bitmap sharp = Bitmap.createBitmap(pixels, 60, 10, Bitmap.Config.ARGB_8888);
        Bitmap blurred = ImgPro.blurBitmap(sharp, 5);
        int[] row = new int[60];
        blurred.getPixels(row, 0, 60, 0, 5, 60, 1);
        // radius 5 reaches 6 pixels (x 1.2) each side of the edge; alpha stays 0x80 throughout
        for (int x = 0; x < 60; x++) {
            boolean pure = row[x] == 0x80FF0000 || row[x] == 0x800000FF;
            assertEquals("x=" + x, x < 24 || x >= 36, pure);
            assertEquals("alpha at x=" + x, 0x80, row[x] >>> 24);
        }
    }

    @Test
    public void radiusOneOrLessReturnsInput() {
        Bitmap sharp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertSame(sharp, ImgPro.blurBitmap(sharp, 1));
        assertSame(sharp, ImgPro.blurBitmap(sharp, 0));
    }
}
