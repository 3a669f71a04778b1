/*
 * Shows the source bitmap sharp inside a movable rectangle and blurred everywhere else. initialize
 * places four corner points, each wrapped in a ResizeHandle. onDraw reduces the corners to their
 * bounding box and stores it in cropRect. drawContent then paints the blurred bitmap into an
 * offscreen result bitmap, clears cropRect there, and draws the source with that result over it.
 * onSizeChanged creates the result bitmap, and nothing is drawn before it has run; getBitmap
 * merges the source with the same result bitmap.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.jalrorex.blurify.helper.ResizeHandle;
import com.jalrorex.blurify.util.BitmapUtils;

import java.util.ArrayList;

public class BlurCropView extends QuadSelectionView {

    public BlurCropView(final Context context, final Bitmap sourceBitmap, final Bitmap blurredBitmap) {
        super(context);
        this.sourceBitmap = sourceBitmap;
        this.blurredBitmap = blurredBitmap;
        initialize();
    }

    /**
     * Sets up the two paints and the starting corner square, then creates one ResizeHandle per
     * corner, passing the corner's index. The handle shares the Point object, so moving a handle's
     * corner also changes what onDraw reads.
     */
    private void initialize() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(Color.argb(150, 255, 255, 255));
        borderPaint.setStrokeWidth(8f);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR sets every pixel the rectangle covers to fully transparent, so drawing cropRect
        // with this paint punches a hole in the result bitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setFocusable(true);

        // the crop rectangle
        cropRect = new RectF();
        tempRect = new RectF();

        handles = new ArrayList<>();
        // Starting corners run clockwise from top-left: (50,20), (150,20), (150,120), (50,120), a
        // 100 by 100 square.
        corners[0] = new Point();
        corners[0].x = 50;
        corners[0].y = 20;
        corners[1] = new Point();
        corners[1].x = 150;
        corners[1].y = 20;

        corners[2] = new Point();
        corners[2].x = 150;
        corners[2].y = 120;

        corners[3] = new Point();
        corners[3].x = 50;
        corners[3].y = 120;
        borderWidth = 2;
        dragMode = 1;
        for (int i = 0; i < corners.length; i++) {
            handles.add(new ResizeHandle(corners[i], i));
        }

    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The result bitmap takes the source bitmap's size, not the view's w and h, because
        // drawContent draws both bitmaps unscaled at 0,0. setBitmaps does not recreate it, so it
        // keeps the size of the source that was set at the last size change.
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);


    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (corners[3] != null) {

            // Finds the axis-aligned bounding box of all corners, so the rectangle stays upright
            // even if the corners are dragged out of order. The starting corners give a box from
            // 50,20 to 150,120.
            int minX = corners[0].x;
            int minY = corners[0].y;
            int maxX = corners[0].x;
            int maxY = corners[0].y;

            for (int i = 1; i < corners.length; i++) {

                if (minX > corners[i].x) {
                    minX = corners[i].x;
                }
                if (minY > corners[i].y) {
                    minY = corners[i].y;
                }
                if (maxX < corners[i].x) {
                    maxX = corners[i].x;
                }
                if (maxY < corners[i].y) {
                    maxY = corners[i].y;
                }
            }

            // The left and top edges move by half the icon width of handle 0, and the right and
            // bottom edges by half the icon width of handle 2. With 40-pixel icons, the box 50,20
            // to 150,120 becomes 70,40 to 170,140.
            cropRect.left = minX + handles.get(0).getIconWidth() / 2;
            cropRect.top = minY + handles.get(0).getIconWidth() / 2;
            cropRect.right = maxX + handles.get(2).getIconWidth() / 2;
            cropRect.bottom = maxY + handles.get(2).getIconWidth() / 2;
            drawContent(canvas);
        }
    }

    private void drawContent(Canvas canvas) {

        if (resultCanvas != null) {

            // Redrawing the whole blurred bitmap on every frame refills last frame's hole,
            // wherever the blurred bitmap is opaque. This order is needed so that only the current
            // cropRect is cleared.
            resultCanvas.drawBitmap(blurredBitmap, 0, 0, null);
            resultCanvas.drawRect(cropRect, clearPaint);
            // The source goes down first and the result on top, so the sharp source shows through
            // the cleared rectangle only.
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            canvas.drawBitmap(resultBitmap, 0, 0, null);
            if (handlesVisible) {
                canvas.drawRect(cropRect, borderPaint);
                for (ResizeHandle handle : handles) {
                    canvas.drawBitmap(handle.getIcon(), handle.getX(), handle.getY(), null);
                }
            }
        }
    }

    @Override
    public Bitmap getBitmap()
    {
        // Returns the source combined with the current result bitmap, so the rectangle that was
        // last cleared in onDraw is what comes out sharp.
        return BitmapUtils.mergeBitmaps(sourceBitmap,resultBitmap);
    }
    public void setHandlesVisible(boolean show) {
        this.handlesVisible = show;
        invalidate();
    }

    public boolean isHandlesVisible() {
        return handlesVisible;
    }

    /**
     * Only swaps the bitmap references and redraws. The result bitmap keeps its existing size.
     */
    public void setBitmaps(final Bitmap sourceBitmap,final Bitmap blurredBitmap)
    {
        this.sourceBitmap = sourceBitmap;
        this.blurredBitmap = blurredBitmap;
        invalidate();
    }

}
