/*
 * Turns a bitmap into a grid of flat-coloured shapes. createMosaic passes through drawMosaic and
 * drawMosaicRegion with a null clip and a target rect covering the whole target, and those layers
 * just fill in defaults. drawMosaicOnCanvas scales source coordinates onto the target. For each
 * options layer in order, it samples one colour per grid cell through sampleColor and draws that
 * cell's shape, so later layers paint over earlier ones.
 */
package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class MosaicRenderer
{
    /**
     * Used by the diamond and triangle cases to turn a shape size into a half side.
     */
    private static final float SQRT_2 = (float) Math.sqrt(2.0);

    public static Bitmap createMosaic(Bitmap sourceBitmap, MosaicOptions... options) {
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawMosaic(sourceBitmap, bitmap, options);
        return bitmap;
    }
    
    private static void drawMosaic(final Bitmap sourceBitmap, final Bitmap targetBitmap, final MosaicOptions... options) {
        drawMosaic(sourceBitmap, null, targetBitmap, options);
    }
    
    private static void drawMosaic(final Bitmap sourceBitmap, final Rect clip, final Bitmap targetBitmap, final MosaicOptions... options) {
        drawMosaicRegion(sourceBitmap, clip, targetBitmap, null, options);
    }
    
    private static void drawMosaicRegion(final Bitmap sourceBitmap, final Rect clip, final Bitmap targetBitmap, Rect targetRect, final MosaicOptions... options) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        if (targetRect == null) {
            targetRect = new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
        }
        drawMosaicOnCanvas(sourceBitmap, clip, new Canvas(targetBitmap), targetRect, paint, options);
    }
    
    private static void drawMosaicOnCanvas(final Bitmap sourceBitmap, final Rect clip, final Canvas canvas, final Rect targetRect, final Paint paint, final MosaicOptions... options) {
        int width;
        if (clip == null) {
            width = sourceBitmap.getWidth();
        }
        else {
            width = clip.width();
        }
        int height;
        if (clip == null) {
            height = sourceBitmap.getHeight();
        }
        else {
            height = clip.height();
        }
        final int left = (clip == null) ? 0 : clip.left;
        final int top = (clip == null) ? 0 : clip.top;
        // Maps source (or clip) coordinates onto targetRect. In createMosaic both have the same
        // size, so the scale is 1.
        final float scaleX = targetRect.width() / (float)width;
        final float scaleY = targetRect.height() / (float)height;
        canvas.save();
        canvas.clipRect(targetRect);
        canvas.translate(targetRect.left, targetRect.top);
        canvas.scale(scaleX, scaleY);
        for (final MosaicOptions mosaicOptions : options) {
            float shapeSize;
            if (mosaicOptions.shapeSize == 0.0f) {
                shapeSize = mosaicOptions.cellSize;
            }
            else {
                shapeSize = mosaicOptions.shapeSize;
            }
            // Adds one cell and truncates, then loops up to and including that count, so half
            // cells cover both edges. Width 100 with cell 16 gives (int) 7.25 = 7, and j from 0 to
            // 7 puts centres at -8, 8, 24 and so on up to 104.
            final int columns = (int)(width / mosaicOptions.cellSize + 1.0f);
            final int rows = (int)(height / mosaicOptions.cellSize + 1.0f);
            final float halfSize = shapeSize / 2.0f;
            // A square of side shapeSize/√2 rotated 45° has a diagonal of shapeSize, so the
            // diamond spans the same width and height as a square shape. Size 16 gives a half side
            // of about 5.66.
            final float diamondHalfSize = shapeSize / MosaicRenderer.SQRT_2 / 2.0f;
            for (int i = 0; i <= rows; ++i) {
                final float centerY = (i - 0.5f) * mosaicOptions.cellSize + mosaicOptions.offsetY;
                // Clamps the sample point into the image so that edge cells whose centres fall
                // outside it take the border pixel. A centre at -8 samples row 0; a centre past
                // the end samples the last row.
                final float sampleY = top + Math.max(Math.min(centerY, height - 1), 0.0f);
                for (int j = 0; j <= columns; ++j) {
                    final float centerX = (j - 0.5f) * mosaicOptions.cellSize + mosaicOptions.offsetX;
                    paint.setColor(sampleColor(sourceBitmap, (int)(left + Math.max(Math.min(centerX, width - 1), 0.0f)), (int)sampleY, mosaicOptions));
                    switch (mosaicOptions.shape) {
                        case Square: {
                            canvas.drawRect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
                            break;
                        }
                        case Circle: {
                            canvas.drawCircle(centerX, centerY, halfSize, paint);
                            break;
                        }
                        case Diamond: {
                            // The save and restore keep the translate and rotate local to this one
                            // diamond, so the next cell's coordinates are unaffected.
                            canvas.save();
                            canvas.translate(centerX, centerY);
                            canvas.rotate(45.0f);
                            canvas.drawRect(-diamondHalfSize, -diamondHalfSize, diamondHalfSize, diamondHalfSize, paint);
                            canvas.restore();
                            break;
                        }
                        case Triangle: {
                            canvas.drawPath(ImgPro.createTriangle(centerX, centerY, diamondHalfSize), paint);
                            break;
                        }
                    }
                }
            }
        }
        canvas.restore();
    }
    
    /**
     * Reads the pixel at the cell centre. When useDominantColor is set, it instead takes the most
     * frequent exact ARGB value in a square reaching cellSize pixels on each side, clipped to the
     * bitmap and exclusive at the high end. Ties keep whichever colour the HashMap iteration
     * reaches first, because only a strictly higher count replaces it. The result's alpha is then
     * scaled, so alpha 255 with factor 0.5 becomes 127.
     */
    private static int sampleColor(final Bitmap bitmap, final int x, final int y, final MosaicOptions mosaicOptions) {
        int color = bitmap.getPixel(x, y);
        if (mosaicOptions.useDominantColor) {
            final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>(100);
            for (int i = (int)Math.max(0.0f, x - mosaicOptions.cellSize); i < Math.min(bitmap.getWidth(), x + mosaicOptions.cellSize); ++i) {
                for (int j = (int)Math.max(0.0f, y - mosaicOptions.cellSize); j < Math.min(bitmap.getHeight(), y + mosaicOptions.cellSize); ++j) {
                    final int pixel = bitmap.getPixel(i, j);
                    int count;
                    if (counts.containsKey(pixel)) {
                        count = counts.get(pixel);
                    }
                    else {
                        count = 0;
                    }
                    counts.put(pixel, count + 1);
                }
            }
            int maxCount = 0;
            Integer dominantColor = null;
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                if (dominantColor == null || entry.getValue() > maxCount) {
                    dominantColor = entry.getKey();
                    maxCount = entry.getValue();
                }
            }
            if (dominantColor != null) {
                color = dominantColor;
            }
        }
        return Color.argb((int)(Color.alpha(color) * mosaicOptions.alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
