/*
 * Builds a square mosaic with the given cell and square size, and returns the very same source
 * bitmap object unchanged if either value is 0 or negative.
 */
package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;

public class PixelFilter {


    public static Bitmap createSquareMosaic(Bitmap sourceBitmap, final float cellSize, final float shapeSize) {
        final MosaicOptions opts = new MosaicOptions.Builder(MosaicOptions.Shape.Square).setCellSize(cellSize).setShapeSize(shapeSize).build();
        return (cellSize > 0 && shapeSize > 0) ? MosaicRenderer.createMosaic(sourceBitmap, opts) : sourceBitmap;
    }
}
