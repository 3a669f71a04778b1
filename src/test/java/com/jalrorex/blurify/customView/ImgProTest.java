package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The native blur behind ImgPro.blurBitmap, and the motion blur behind ImgPro.createMotionBlur. */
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

    /**
     * Strength 4 at angle 0 takes two passes, each laying a half-strong copy of the last result
     * over it, shifted right by 1 and then by 2: a dot reaches 3 pixels further, fading.
     */
    @Test
    @Config(shadows = Blend.class)
    public void motionBlurPassesBuildOnEachOther() {
        int[] row = new int[8];
        Arrays.fill(row, 0xFF000000);
        row[0] = 0xFFFFFFFF;
        RotationBlurFilter filter = new RotationBlurFilter();
        filter.setStrength(4);
        int[] blurred = filter.applyBlur(row, 8, 1);
        int[] blue = new int[8];
        for (int x = 0; x < 8; x++) {
            blue[x] = blurred[x] & 0xFF;
        }
        assertArrayEquals(new int[]{255, 128, 128, 64, 0, 0, 0, 0}, blue);
    }

    /** Legacy graphics keep no pixels when drawing; this blends a drawn bitmap in at the paint's alpha, moved as translated. */
    @Implements(Canvas.class)
    public static class Blend extends ShadowLegacyCanvas {
        private Bitmap target;
        private int shiftX;

        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            target = bitmap;
            super.__constructor__(bitmap);
        }

        @Implementation
        protected void translate(float dx, float dy) {
            shiftX += Math.round(dx);
            super.translate(dx, dy);
        }

        @Implementation
        protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            int w = target.getWidth();
            int[] from = new int[w], to = new int[w];
            bitmap.getPixels(from, 0, w, 0, 0, w, 1);
            target.getPixels(to, 0, w, 0, 0, w, 1);
            for (int x = Math.max(0, shiftX); x < w && x - shiftX < w; x++) {
                to[x] = Color.argb(255, mix(to[x] >> 16, from[x - shiftX] >> 16, paint.getAlpha()),
                        mix(to[x] >> 8, from[x - shiftX] >> 8, paint.getAlpha()), mix(to[x], from[x - shiftX], paint.getAlpha()));
            }
            target.setPixels(to, 0, w, 0, 0, w, 1);
        }

        private static int mix(int under, int over, int alpha) {
            return ((under & 0xFF) * (255 - alpha) + (over & 0xFF) * alpha) / 255;
        }
    }

    @Test
    public void radiusOneOrLessReturnsInput() {
        Bitmap sharp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertSame(sharp, ImgPro.blurBitmap(sharp, 1));
        assertSame(sharp, ImgPro.blurBitmap(sharp, 0));
    }
}
