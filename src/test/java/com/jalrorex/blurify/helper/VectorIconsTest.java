/*
 * Checks that VectorIcons.fitPathToSize scales a path to fit the target size with its aspect kept,
 * centres it, and leaves the source path unchanged.
 */
package com.jalrorex.blurify.helper;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VectorIconsTest {

    @Test
    public void fitPathToSizeKeepsTheAspectAndCentres() {
        Path tall = new Path();
        tall.addRect(40, 10, 60, 50, Path.Direction.CW); // 20 x 40, off the origin
        RectF fitted = new RectF();
        VectorIcons.fitPathToSize(tall, 300, 100).computeBounds(fitted, true);
        // 20 x 40 fitted to a height of 100 is scaled 2.5 times to 50 x 100 and placed at
        // (300-50)/2 = 125.
        assertEquals(new RectF(125, 0, 175, 100), fitted);

        RectF source = new RectF();
        tall.computeBounds(source, true);
        assertEquals("a copy is fitted", new RectF(40, 10, 60, 50), source);
    }
}
