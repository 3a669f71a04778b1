/*
 * Drives BitmapScaler.scaleBitmap with blank sources of known size and checks two things: the
 * output size, and the source rectangle that the Robolectric shadow's description says was drawn.
 * Each mode is tried with a 2:1 and a 1:2 source, so both orientations are covered.
 */
package com.jalrorex.blurify.util;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BitmapScaler: FIT keeps the aspect inside the target, CROP fills it from the centre of the source. */
@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest {

    @Test
    public void fitKeepsAspectAndWholeSource() {
        // FIT uses the smaller ratio, min(100/400, 100/200) = 0.25, so 400x200 becomes 100x50 and
        // the whole source is drawn.
        assertScaled(400, 200, BitmapScaler.ScaleMode.FIT, 100, 50, "Rect(0, 0 - 400, 200)");
        assertScaled(200, 400, BitmapScaler.ScaleMode.FIT, 50, 100, "Rect(0, 0 - 200, 400)");
    }

    @Test
    public void cropFillsTargetFromCentre() {
        // CROP takes a centred square with side min(400, 200) = 200, so left = (400 - 200) / 2 =
        // 100. The portrait case shifts top instead.
        assertScaled(400, 200, BitmapScaler.ScaleMode.CROP, 100, 100, "Rect(100, 0 - 300, 200)");
        assertScaled(200, 400, BitmapScaler.ScaleMode.CROP, 100, 100, "Rect(0, 100 - 200, 300)");
    }

    @Test
    public void noSourceGivesBlankTarget() {
        // A non-square 30x20 target shows both dimensions are kept when there is no source.
        Bitmap blank = BitmapScaler.scaleBitmap(null, 30, 20, BitmapScaler.ScaleMode.FIT);
        assertEquals(30, blank.getWidth());
        assertEquals(20, blank.getHeight());
    }

    /** Scales a source into 100x100; legacy graphics record which part of the source was drawn. */
    private static void assertScaled(int width, int height, BitmapScaler.ScaleMode mode,
                                     int expectedWidth, int expectedHeight, String sourcePart) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap scaled = BitmapScaler.scaleBitmap(source, 100, 100, mode);
        assertEquals(expectedWidth, scaled.getWidth());
        assertEquals(expectedHeight, scaled.getHeight());
        String drawn = shadowOf(scaled).getDescription();
        assertTrue(drawn, drawn.endsWith("taken from " + sourcePart));
    }
}
