/*
 * Produces a new ARGB_8888 bitmap at a target size, in one of two modes. CROP takes a centred
 * source region with the target's aspect ratio and stretches it over the whole target. FIT keeps
 * the whole source and shrinks the output to the largest size of the same aspect ratio that fits.
 */
package com.jalrorex.blurify.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    public enum  ScaleMode {
        CROP,
        FIT
    }

    /**
     * A null source gives a blank bitmap of the target size, and any exception while scaling
     * returns the source bitmap unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, ScaleMode mode) {
        if (bitmap != null) {
            try {
                Rect srcRect = cropRect(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight, mode);
                Rect drawRect = fitRect(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight, mode);
                // The output size comes from drawRect, so in FIT mode it can be smaller than the
                // target in one dimension.
                Bitmap result = Bitmap.createBitmap(drawRect.width(), drawRect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, srcRect, drawRect, new Paint(Paint.FILTER_BITMAP_FLAG));

                return result;
            } catch (Exception e) {}
            // Scaling failed, keep the source bitmap
            return bitmap;
        }
        return Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    }

    private static Rect cropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode mode) {
        if (mode != ScaleMode.CROP) {
            return new Rect(0, 0, srcWidth, srcHeight);
        }

        float dstAspect = dstWidth / ((float) dstHeight);
        float srcAspect = srcWidth / (float) srcHeight;
        // Example: a 400x200 source cropped to 100x100 has aspects 2 and 1, so imgWidth is 200, x
        // is 100, and the source rect is (100,0,300,200).
        if (srcAspect > dstAspect) {
            int imgWidth = (int) (dstAspect * srcHeight);
            int x = (srcWidth - imgWidth) / 2;
            return new Rect(x, 0, imgWidth + x, srcHeight);
        } else {
            int imgHeight = (int) (srcWidth / dstAspect);
            int y = (srcHeight - imgHeight) / 2;
            return new Rect(0, y, srcWidth, imgHeight + y);
        }
    }


    private static Rect fitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode mode) {
        if (mode != ScaleMode.FIT) {
            return new Rect(0, 0, dstWidth, dstHeight);
        }

        float aspectRatio = srcWidth / (float) srcHeight;
        float dstAspectRatio = dstWidth / ((float) dstHeight);

        // Example: a 400x200 source fitted into 100x100 gives (0,0,100,50), anchored at the
        // top-left.
        if (aspectRatio > dstAspectRatio) {
            return new Rect(0, 0, dstWidth, (int) (dstWidth / aspectRatio));
        } else {
            return new Rect(0, 0, (int) (aspectRatio * dstHeight), dstHeight);
        }
    }

}
