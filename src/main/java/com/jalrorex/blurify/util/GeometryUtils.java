package com.jalrorex.blurify.util;

import android.graphics.PointF;

public class GeometryUtils {

    // The point is inside when it lies on the same side of all three edges
    public static boolean isPointInTriangle(PointF point, PointF t0, PointF t1, PointF t2) {
        boolean b1, b2, b3;
        // A point exactly on an edge gives 0 and counts with the positive side; either winding
        // order works.
        b1 = sideOfEdge(point, t0, t1) < 0.0f;
        b2 = sideOfEdge(point, t1, t2) < 0.0f;
        b3 = sideOfEdge(point, t2, t0) < 0.0f;
        return ((b1 == b2) && (b2 == b3));
    }

    private static float sideOfEdge(PointF p1, PointF p2, PointF l0) {
        return crossProduct(p1.x, p1.y, p2.x, p2.y, l0.x, l0.y);
    }

    private static float crossProduct(float p1_x, float p1_y, float p2_x, float p2_y, float l0_x, float l0_y) {
        // z part of (p1 - l0) x (p2 - l0); its sign tells which side of the line p1 lies on.
        return (p1_x - l0_x) * (p2_y - l0_y) - (p2_x - l0_x) * (p1_y - l0_y);
    }
}
