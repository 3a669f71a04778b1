/*
 * Checks that BaseLayer.hitTest follows the layer's placement as its shared TransformSource
 * changes scale and the layer moves its centre.
 */
package com.jalrorex.blurify.layer;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.jalrorex.blurify.model.TransformSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private static boolean hit(BaseLayer layer, float x, float y) {
        return layer.hitTest(new PointF(x, y));
    }

    /** A 100x100 bitmap fitted into a 400x200 area is 200x200; half scale leaves 100x100. */
    @Test
    public void hitTestFollowsPlacementAndScale() {
        TransformSource placement = new TransformSource();
        BaseLayer layer = new BitmapLayer(placement, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 400, 200);
        layer.centerInView();
        // Centred, the 200 x 200 box covers x 100 to 300 and y 0 to 200, so (110,10) hits and
        // (90,100) misses.
        assertTrue(hit(layer, 110, 10));
        assertFalse(hit(layer, 90, 100));

        // Scale is set on placement, not on the layer, and hits still change: 100 x 100 around
        // (200,100) covers 150 to 250 and 50 to 150.
        placement.setScale(0.5f);
        assertTrue(hit(layer, 160, 60));
        assertFalse(hit(layer, 140, 100));
        assertFalse(hit(layer, 200, 160));

        // Centre (60,60) puts the box at 10 to 110 on both axes.
        layer.setCenter(new PointF(60, 60));
        assertTrue(hit(layer, 20, 20));
        assertFalse(hit(layer, 200, 100));
    }
}
