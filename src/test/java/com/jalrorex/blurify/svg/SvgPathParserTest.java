/*
 * Checks SvgPathParser and its PathDataReader on SVG path data: how numbers are scanned, line
 * commands in absolute, relative and implicit forms, closing, smooth and relative cubics after a
 * close, and arcs. Paths are compared by flattening them with Path.approximate and keeping only
 * the points, so two spellings of the same outline must give the same point list. Lengths come
 * from PathMeasure, and the arc is checked through a Path.op intersection.
 */
package com.jalrorex.blurify.svg;

import android.graphics.Path;
import android.graphics.PathMeasure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The SVG path data of the Shape Mask shapes: numbers, commands and closing. */
@RunWith(RobolectricTestRunner.class)
public class SvgPathParserTest {

    @Test
    public void numbersEndWhereAnotherCannotGoOn() {
        // Numbers split where one cannot go on: "10-5" at the sign, "1.5.5" at the second dot;
        // "2e2" is 200 and "-.5E-1" is -0.05.
        String data = "10-5 1.5.5,2e2 -.5E-1 3e";
        PathDataReader reader = new PathDataReader(data, 0);
        float[] read = new float[6];
        for (int i = 0; i < read.length; i++) {
            read[i] = reader.nextFloat();
        }
        assertArrayEquals(new float[]{10, -5, 1.5f, .5f, 200, -.05f}, read, 1e-6f);
        assertEquals(3, reader.nextFloat(), 0f);
        // "3e" reads as 3, and position stops on the e, one before the end.
        assertEquals("an e without digits is left", data.length() - 1, reader.position);

        PathDataReader command = new PathDataReader("Z", 0);
        // At a command letter nextFloat gives 0 and does not move position.
        assertEquals(0, command.nextFloat(), 0f);
        assertEquals(0, command.position);
    }

    @Test
    public void linesAbsoluteRelativeImplicitAndClosed() {
        // After m, further pairs are relative lines, giving (15,15); after M they are absolute;
        // h30 from (10,20) reaches x 40.
        Path open = SvgPathParser.parse("m10 10 5 5M0 0 10 0L10 20h30v10H5l-5-10");
        assertArrayEquals(new float[]{10, 10, 15, 15, 0, 0, 10, 0, 10, 20, 40, 20, 40, 30, 5, 30, 0, 20},
                points(open), 0f);

        float side = new PathMeasure(SvgPathParser.parse("M0 0 H30 v40"), false).getLength();
        float closed = new PathMeasure(SvgPathParser.parse("M0 0 H30 v40 z"), false).getLength();
        // Open: 30 + 40 = 70; z adds the 50 long diagonal back (a 30-40-50 triangle), so 120 in
        // all.
        assertEquals(70, side, 0.01f);
        assertEquals("z draws back to the start", 120, closed, 0.01f);
    }

    @Test
    public void relativeAndSmoothCurves() {
        // s reflects the last control point (10,10) about the current point (0,10)
        assertArrayEquals(points(SvgPathParser.parse("M0 0 C10 0 10 10 0 10 C-10 10 -10 20 0 20")),
                points(SvgPathParser.parse("M0 0 c10 0 10 10 0 10 s-10 10 0 10")), 1e-4f);
    }

    @Test
    public void relativeCommandsAfterCloseStartFromTheSubpathStart() {
        // After z the current point is the subpath start, so m20 0 lands on (20,0) and the later c
        // starts from (0,0).
        assertArrayEquals(points(SvgPathParser.parse("M0 0 H10 V10 Z M20 0 H25 M0 0 H10 V10 Z C0 5 5 5 5 0")),
                points(SvgPathParser.parse("M0 0 H10 V10 z m20 0 h5 M0 0 H10 V10 z c0 5 5 5 5 0")), 1e-4f);
    }

    @Test
    public void arcJoinsTheOutline() {
        // a 30 x 10 bar with a half circle on top: its corner at (0,0) lies inside the one outline
        Path corner = new Path();
        corner.addRect(1, 1, 2, 2, Path.Direction.CW);
        // The arc runs from (10,0) to (20,0) with radius 5.
        corner.op(SvgPathParser.parse("M0 0 H10 A5 5 0 0 1 20 0 H30 V10 H0 Z"), Path.Op.INTERSECT);
        assertFalse(corner.isEmpty());
    }

    /** The x, y of each point along the path, its fractions left out. */
    private static float[] points(Path path) {
        // approximate returns triples of fraction, x and y, with error at most 0.5.
        float[] approximation = path.approximate(0.5f);
        float[] points = new float[approximation.length / 3 * 2];
        for (int i = 0; i < approximation.length / 3; i++) {
            points[2 * i] = approximation[3 * i + 1];
            points[2 * i + 1] = approximation[3 * i + 2];
        }
        return points;
    }
}
