/*
 * Bitmap effects built from native calls, a RotationBlurFilter and repeated canvas draws.
 * createMotionBlur and blurBitmap copy the pixels into an int array, transform the array and write
 * it into a new ARGB_8888 bitmap. They return the input unchanged when it has no area or the
 * radius is 1 or less. createRadialBlur and createOffsetBlur instead layer many faint copies of
 * the source, rotated or shifted. The native methods need the Blurify library loaded, which
 * AppBlurArt does in its static initialiser.
 */
package com.jalrorex.blurify.customView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class ImgPro {

    private static native Path drawTriangle_0(float size, float x, float y);

    static Path createTriangle(float size, float locX, float locY) {
        return drawTriangle_0(size, locX, locY);
    }

    private static native int[] blurImage(int[] pixels, int width, int height, int radius);

    public static Bitmap createMotionBlur(Bitmap inputImage, int radius, int angle) {

        Bitmap outImage = null;
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();

        if (w != 0 && h != 0) {

            if (radius > 1) {
                RotationBlurFilter filter = new RotationBlurFilter();
                outImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                int[] outPixels = new int[w * h];
                inputImage.getPixels(outPixels, 0, w, 0, 0, w, h);

                filter.setStrength(radius);
                filter.setAngle((float) Math.toRadians(angle));
                outImage.setPixels(filter.applyBlur(outPixels, w, h), 0, w, 0, 0, w, h);
            }
        }

        return outImage == null ? inputImage : outImage;
    }

    public static Bitmap blurBitmap(Bitmap inputImage, int radius) {
        Bitmap outImage = null;
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();

        if (w != 0 && h != 0) {
            if (radius > 1) {


                outImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                int[] outPixels = new int[w * h];
                inputImage.getPixels(outPixels, 0, w, 0, 0, w, h);

                // The native blur gets the radius scaled by 1.2 and rounded, so a radius of 10
                // becomes 12.
                outImage.setPixels(blurImage(outPixels, w, h, Math.round(radius * 1.2f)), 0, w, 0, 0, w, h);
            }
        }

        if (outImage == null) {
            return inputImage;
        }
        return outImage;
    }

    public static Bitmap createRadialBlur(Bitmap src, int strength) {
        Bitmap image = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Matrix mtx = new Matrix();
        Paint paint = new Paint();

        canvas.drawBitmap(src, mtx, paint);
        // Every later copy is drawn at alpha 25 out of 255 over the opaque first copy, so each one
        // adds only a faint layer.
        paint.setAlpha(25);

        // 360 degrees is 100%, just multiply by 3.6 to get end-degrees frm %.
        int maxAngle = Math.round(strength * 3.6f);
        // Strength 50 gives 180 copies, one per degree. Anything above 100 is capped at 360. A
        // negative strength skips the loop and leaves only the plain copy.
        if (maxAngle > 360) maxAngle = 360;

        for (int i = 1; i <= maxAngle; i++) {
            // Each copy is turned i degrees about the centre, which is found by integer division.
            mtx.setRotate(-i, src.getWidth() / 2, src.getHeight() / 2);
            canvas.drawBitmap(src, mtx, paint);
        }

        return image;
    }


    public static Bitmap createOffsetBlur(Bitmap src) {
        Bitmap image = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Matrix mtx = new Matrix();
        Paint paint = new Paint();

        canvas.drawBitmap(src, mtx, paint);
        paint.setAlpha(25);

        int offset = 5;

        for (int i = 1; i <= offset; i++) {
            // Shifts run from 6 to 10 pixels in each of the four directions, which gives 20 faint
            // copies. Shifts of 1 to 5 are never drawn.
            mtx.setTranslate(-(offset + i), 0);
            canvas.drawBitmap(src, mtx, paint);
            mtx.setTranslate(offset + i, 0);
            canvas.drawBitmap(src, mtx, paint);

            mtx.setTranslate(0, -(offset + i));
            canvas.drawBitmap(src, mtx, paint);
            mtx.setTranslate(0, offset + i);
            canvas.drawBitmap(src, mtx, paint);
        }

        return image;
    }

    public static boolean loadNativeLib() {
        return registerLib();
    }

    private static native boolean registerLib();
}
