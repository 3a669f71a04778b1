/*
 * Supplies the fixed set of shape outlines as paths, plus the round badge outline fitted to a
 * given size.
 */
package com.jalrorex.blurify.helper;

import android.graphics.Path;

import java.util.ArrayList;

public class ShapePaths {

    /**
     * Returns a new list of 17 paths in a fixed order, so an index into it always names the same
     * shape. Adding or reordering entries shifts every later index.
     */
    public static ArrayList<Path> getShapePaths() {
        ArrayList<Path> paths = new ArrayList<Path>();
        paths.add(VectorIcons.getRoundBadgePath());
        paths.add(VectorIcons.getRoundedRectPath());
        paths.add(VectorIcons.getRoundedSquarePath());
        paths.add(VectorIcons.getCirclePath());
        paths.add(VectorIcons.getPinPath());

        paths.add(VectorIcons.getFlamePath());
        paths.add(VectorIcons.getPanelPath());
        paths.add(VectorIcons.getChevronPath());
        paths.add(VectorIcons.getHexagonPath());
        paths.add(VectorIcons.getFlatHexagonPath());

        paths.add(VectorIcons.getBadgePath());
        paths.add(VectorIcons.getSmallStarPath());
        paths.add(VectorIcons.getStarPath());
        paths.add(VectorIcons.getBurstPath());
        paths.add(VectorIcons.getPagePath());

        paths.add(VectorIcons.getShieldPath());
        paths.add(VectorIcons.getCloudPath());
        return paths;
    }

    public static Path getScaledShape(int maxWidth, int maxHeight) {
        // This is always the round badge, entry 0 of the list.
        return VectorIcons.fitPathToSize(VectorIcons.getRoundBadgePath(), maxWidth, maxHeight);
    }

}
