package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nested copies: at most ten, spaced by a share of the width (30% when none is given). */
@RunWith(RobolectricTestRunner.class)
public class CascadeViewTest {

    @Test
    public void copiesAreClampedAndSpacingFallsBack() {
        String drawn = draw(12, 0);
        assertEquals(10, copies(drawn));
        assertTrue(drawn.contains("at (3,3) with height=94 and width=94"));
        assertTrue(drawn.endsWith("at (30,30) with height=40 and width=40"));
    }

    @Test
    public void noCopies() {
        assertEquals(0, copies(draw(0, 20)));
    }

    /** The view draws a 100 x 100 picture with the given frame count and spacing. */
    private static String draw(int frames, int space) {
        CascadeView view = new CascadeView(RuntimeEnvironment.getApplication());
        view.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.setCascadeCount(frames);
        view.setCascadeSpace(space);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        return shadowOf(view.getBitmap()).getDescription();
    }

    private static int copies(String drawn) {
        return drawn.split("with height", -1).length - 1;
    }
}
