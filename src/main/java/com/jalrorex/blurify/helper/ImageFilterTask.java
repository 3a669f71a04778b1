package com.jalrorex.blurify.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.jalrorex.blurify.customView.ImgPro;
import com.jalrorex.blurify.customView.PixelFilter;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.util.BitmapScaler;

/**
 * Runs one filter on a background thread per call. The listener hears onStarted on the UI thread
 * before the work starts and onBitmapReady, with the tag given at construction, after it ends.
 * setListener must be called before any filter call.
 */
public class ImageFilterTask {
    private BitmapCallback listener;
    private Object tag;

    public ImageFilterTask() {
    }

    public ImageFilterTask(Object tag) {
        this.tag = tag;
    }

    public ImageFilterTask setListener(BitmapCallback listener) {
        this.listener = listener;
        return this;
    }

    public void scaleBitmap(final Bitmap bitmap, final int width, final int height, final BitmapScaler.ScaleMode mode) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                return BitmapScaler.scaleBitmap(bitmap, width, height, mode);
            }
        }.execute();
    }

    public void applyBlur(final Bitmap bitmap, final int radius) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                return ImgPro.blurBitmap(bitmap, radius);
            }
        }.execute();
    }

    public void applyMotionBlur(final Bitmap bitmap, final int distance, final int angle) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                return ImgPro.createMotionBlur(bitmap, distance, angle);
            }
        }.execute();
    }

    public void applyFragmentBlur(final Bitmap bitmap) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                return ImgPro.createOffsetBlur(bitmap);
            }
        }.execute();
    }

    public void applyRadialBlur(final Bitmap bitmap) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                // The same strength the effect list previews the radial blur with.
                return ImgPro.createRadialBlur(bitmap, 80);
            }
        }.execute();
    }

    public void applyPixelation(final Bitmap bitmap, final float cellSize, final float shapeSize) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                return PixelFilter.createSquareMosaic(bitmap, cellSize, shapeSize);
            }
        }.execute();
    }

    public void applyGrayscale(final Bitmap bitmap) {
        new FilterTask(listener, tag) {
            @Override
            Bitmap filter() {
                // A grey copy of the same size: the picture is drawn with zero saturation.
                Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
                return gray;
            }
        }.execute();
    }

    /**
     * One filter run; the listener and tag are copied in when the filter call is made.
     */
    private static abstract class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        BitmapCallback listener;
        Object tag;

        FilterTask(BitmapCallback listener, Object tag) {
            this.listener = listener;
            this.tag = tag;
        }

        abstract Bitmap filter();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStarted();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return filter();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            listener.onBitmapReady(bitmap, tag);
        }
    }
}
