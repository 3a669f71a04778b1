/*
 * Smears an ARGB pixel array along one direction by repeatedly blending the image with a shifted
 * copy of itself. The angle goes to Math.cos and Math.sin, so it is in radians and sets the
 * direction; strength sets the reach. Because the shift doubles each pass, ceilLog2 of the
 * strength gives the pass count. applyBlur wraps the array in bitmaps, runs the passes and returns
 * the final pixels in a new array of width * height entries.
 */
package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

class RotationBlurFilter {
    
    private float strength = 0.0F;
    private float angle = 0.0F;
    
    
    void setAngle(float angle) {
        this.angle = angle;
    }
    
    void setStrength(float strength) {
        this.strength = strength;
    }
    
    /**
     * Smallest exponent whose power of two is at least i: 5 gives 3, 4 gives 2, and 1 or less
     * gives 0.
     */
    private int ceilLog2(int i) {
        int power = 1;
        int exponent = 0;
        
        for (; power < i; ++exponent) {
            power *= 2;
        }
        
        return exponent;
    }
    
    int[] applyBlur(int[] src, int width, int height) {
        int[] result = new int[width * height];
        Bitmap img = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
        Bitmap previous = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
        Bitmap dst = img.copy(Bitmap.Config.ARGB_8888, true);
        float centerX = width * 0.5F;
        float centerY = height * 0.5F;
        float dx = (float) (this.strength * Math.cos(this.angle));
        // Screen y grows downward, so sin is negated to make positive angles point up.
        float dy = (float) (this.strength * -Math.sin(this.angle));
        // Strength is truncated first, so any strength below 2 gives zero passes and the pixels
        // come back unchanged.
        int passes = ceilLog2((int) this.strength);
        // With strength zero this divides by zero, but then passes is 0 and dx, dy are unused.
        dx = dx / this.strength;
        dy = dy / this.strength;
        if (passes == 0)
        {
            dst.getPixels(result, 0, width, 0, 0, width, height);
            img.recycle();
            previous.recycle();
            dst.recycle();
        }
        else
        {
            Bitmap spare = img.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            // Half alpha with SRC_OVER averages the shifted copy with what is already there, which
            // spreads each pixel along the direction.
            paint.setAlpha(128);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Bitmap lastDrawn = null;
            for (int k = 0; k < passes; k++)
            {
                Canvas canvas = new Canvas(dst);
                // The two translates cancel down to a plain shift by (dx, dy).
                canvas.translate(centerX + dx, centerY + dy);
                canvas.translate(-centerX, -centerY);
                canvas.drawBitmap(previous, 0.0F, 0.0F, paint);
                // Shifts grow as 1, 2, 4 pixels, and so on. Strength 5 gives 3 passes and a total
                // reach of 7 pixels, since each pass blends the already smeared result.
                dx = dx * 2.0F;
                dy = dy * 2.0F;
                lastDrawn = dst;
                // Rotates buffers so the next pass draws the previous output over a copy of it;
                // the source copy that previous first held is dropped here and only freed by
                // garbage collection.
                previous = dst;
                Bitmap temp = spare;
                spare = dst;
                dst = temp;
                // result is refreshed on every pass, so after the loop it already holds the last
                // pass's output.
                previous.getPixels(result, 0, width, 0, 0, width, height);
                dst.setPixels(result, 0, width, 0, 0, width, height);
            }
            if (lastDrawn != null)
            {
                lastDrawn.recycle();
            }
            img.recycle();
            previous.recycle();
            spare.recycle();
            dst.recycle();
        }
        return result;
    }
}
