/*
 * Applies optional visual effects to a bitmap: it clips the image to rounded corners, adds a
 * stroked rounded border around it, then grows an outer blur glow a given number of times. Each
 * step returns a new ARGB_8888 bitmap, and the next step works on that result, so the input bitmap
 * is never drawn on. The border comes before the blur, so the glow forms around the border's
 * outline rather than around the bare image.
 */
package com.jalrorex.blurify.helper;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

public class BitmapEffects {

    public static Bitmap applyEffects(Bitmap src, int strokeColor, int strokeWidth, int blurValue, int cornerRadius) {

        // A null, immutable or recycled bitmap is returned as is, with no effects. When the check
        // passes, rounding always runs, and a radius of 0 gives square corners.
        if (src != null && src.isMutable() && !src.isRecycled()) {

                src = roundCorners(src, cornerRadius);


                // A border needs both a visible color and a nonzero width. blurValue is a repeat
                // count, so 0 skips the blur.
                if (strokeColor != Color.TRANSPARENT
                        && strokeWidth != 0
                        && blurValue != 0) {

                    src = addBorder(src, cornerRadius, strokeWidth, strokeColor);
                    src = blurRepeatedly(src, blurValue);

                } else if (strokeColor != Color.TRANSPARENT
                        && strokeWidth != 0) {

                    src = addBorder(src, cornerRadius, strokeWidth, strokeColor);

                } else if (blurValue != 0) {
                    src = blurRepeatedly(src, blurValue);
                }

        }
        return src;
    }

    /**
     * Fills a rounded rect of the source's size, then draws the source with SRC_IN so only pixels
     * inside that shape keep their color. The corners outside stay transparent.
     */
    private static Bitmap roundCorners(Bitmap src, int rx) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, rx, rx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        return output;
    }

    /**
     * The output grows by borderWidth in each dimension, and the source is drawn at half that
     * offset. Example: a 100x80 source with width 10 gives a 110x90 output, the stroke is centered
     * on the rect from 5,5 to 105,85, and the source covers 5..105 by 5..85. Odd widths lose a
     * pixel to integer division, so width 5 offsets by 2.
     */
    private static Bitmap addBorder(Bitmap src, int rx, int borderWidth, int borderColor) {
        Bitmap output = Bitmap.createBitmap(src.getWidth() + borderWidth,
                src.getHeight() + borderWidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);

        Rect rect = new Rect(borderWidth / 2,
                borderWidth / 2,
                output.getWidth() - (borderWidth / 2),
                output.getHeight() - (borderWidth / 2));

        final RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, rx, rx, paint);
        canvas.drawBitmap(src, borderWidth / 2, borderWidth / 2, null);

        return output;
    }
    // Draws an outer blur glow around the bitmap's opaque area
    private static Bitmap blurOnce(Bitmap src) {
        // The mask filter radius is 3 doubled, so each pass uses 6.
        int radius = 3;
        radius *= 2;
        BlurMaskFilter maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
        Paint paint = new Paint();
        paint.setMaskFilter(maskFilter);
        int[] offset = new int[2];
        // With the outer blur filter, extractAlpha returns a larger alpha-only bitmap and writes
        // into offset where that bitmap's origin sits relative to the source; it is negative where
        // the glow extends past the edges.
        Bitmap alphaBitmap = src.extractAlpha(paint, offset);
        // The alpha-only result is copied to a mutable ARGB_8888 bitmap so a canvas can draw the
        // colored source on top of the glow.
        Bitmap dest = alphaBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(!dest.isPremultiplied())
                dest.setPremultiplied(true);
        }
        Canvas c = new Canvas(dest);
        // Drawing at minus the offset puts the source back at its original place inside the larger
        // glow bitmap.
        c.drawBitmap(src, -offset[0], -offset[1], null);

        return dest;
    }

    /**
     * Each pass blurs the previous pass's output, so the glow margin is added again on every
     * iteration. A count of 0 or less returns the source unchanged.
     */
    private static Bitmap blurRepeatedly(Bitmap src, int count) {
        for (int i = 0; i < count; i++) {
            src = blurOnce(src);
        }

        return src;
    }

}
