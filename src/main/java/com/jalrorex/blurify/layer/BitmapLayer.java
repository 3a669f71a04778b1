/*
 * Layer that draws a bitmap through the base matrix, scaled to fit inside the canvas while keeping
 * its aspect ratio.
 */
package com.jalrorex.blurify.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalrorex.blurify.model.LayerOwner;
import com.jalrorex.blurify.model.TransformSource;

public class BitmapLayer extends BaseLayer {

    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private Paint bitmapPaint = new Paint();
    private LayerOwner owner;

    public BitmapLayer(TransformSource container, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(container, canvasWidth, canvasHeight);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        this.bitmap = bitmap;
        this.originalBitmap = bitmap;
        // Example: a 1080 by 1920 canvas and a 2000 by 1000 bitmap give scale min(0.54, 1.92) =
        // 0.54.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // fit the bitmap inside the given bounds
        scale = Math.min(
                (canvasWidth * 1.0f) / w,
                (canvasHeight * 1.0f) / h
        );
        // Corners trace the bitmap's full rectangle and end on (0, 0) again to close the outline.
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = w;
        corners[3] = 0;
        corners[4] = w;
        corners[5] = h;
        corners[6] = 0;
        corners[7] = h;
        corners[8] = 0;
        corners[9] = 0;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // With no paint given, the layer's own filtered, anti-aliased paint is used.
        if (paint == null) canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        else canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Only swaps the drawn bitmap. Scale and corners keep the constructor bitmap's size, and
     * originalBitmap is not changed.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public LayerOwner getOwner() {
        return this.owner;
    }

    public void setOwner(LayerOwner owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // bitmap and originalBitmap start as the same object, so this check keeps it from being
        // recycled twice.
        if (!originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
    }
}
