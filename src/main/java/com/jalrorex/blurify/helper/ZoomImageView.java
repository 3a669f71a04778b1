/*
 * An image view that shows its drawable through a matrix, fits it centered when measured, and lets
 * one finger pan and two fingers pinch-zoom within set limits. The touch listener feeds every
 * event to a scale detector and handles panning itself. zoom tracks the scale relative to the
 * fitted image, and imageWidth and imageHeight hold that fitted size, so their products give the
 * on-screen content size used to keep the image inside the view. With zoom disabled, events go to
 * the supplied listener instead.
 */
package com.jalrorex.blurify.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomImageView extends AppCompatImageView {

    /**
     * 0 is idle, 1 is panning and 2 is pinching; the scale detector sets 2, so later moves do not
     * pan.
     */
    private int touchMode = 0;
    private TouchListener touchListener;
    private ScaleGestureDetector scaleDetector;
    private Matrix matrix;
    /**
     * A reused buffer for reading the matrix values.
     */
    private float matrixValues[];
    private int viewWidth;
    private int viewHeight;
    private int lastHeight;
    private PointF lastTouch = new PointF();
    private float maxZoom = 5f, minZoom = 1f;
    /**
     * The scale relative to the fitted image, kept between minZoom and maxZoom.
     */
    private float zoom = 1f;
    private float imageWidth;
    private float imageHeight;
    private boolean zoomEnabled = true;
    private PointF downTouch = new PointF();

    public ZoomImageView(Context context) {
        super(context);
        setup(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }


    interface TouchListener {
        void onTouch(View view, MotionEvent motionEvent);
    }

    public void setZoomEnable(boolean zoomEnable) {
        zoomEnabled = zoomEnable;
    }


    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }


    public void setMinScale(float minScale) {
        minZoom = minScale;
    }

    private void setup(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (zoomEnabled) {
                    scaleDetector.onTouchEvent(event);
                    PointF curr = new PointF(event.getX(), event.getY());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouch.set(curr);
                            downTouch.set(lastTouch);
                            touchMode = 1;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == 1)
                            {
                                float deltaX = curr.x - lastTouch.x;
                                float deltaY = curr.y - lastTouch.y;
                                // On an axis where the zoomed image fits inside the view, the move
                                // is dropped, so panning works only along axes that overflow.
                                float fixTransX = scrollDeltaIfOverflow(deltaX, viewWidth, imageWidth * zoom);
                                float fixTransY = scrollDeltaIfOverflow(deltaY, viewHeight, imageHeight * zoom);
                                matrix.postTranslate(fixTransX, fixTransY);
                                constrainTranslation();
                                lastTouch.set(curr.x, curr.y);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            touchMode = 0;
                            int movedX = (int) Math.abs(curr.x - downTouch.x);
                            int movedY = (int) Math.abs(curr.y - downTouch.y);
                            // A release close to the press point counts as a click
                            if (movedX < 3 && movedY < 3) {
                                performClick();
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = 0;
                            break;
                    }

                    setImageMatrix(matrix);
                    invalidate();
                } else {
                    touchListener.onTouch(v, event);
                }
                // Always consumes the event, so this view receives the whole gesture.
                return true;
            }

        });

    }

    public void setMaxZoom(float maxScale) {
        maxZoom = maxScale;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoom = zoom;
            // Example: a zoom of 4.5 with a factor of 1.2 would give 5.4, so zoom is clamped to 5
            // and the factor becomes 5/4.5, about 1.11; the matrix then applies exactly the
            // clamped ratio.
            zoom *= scaleFactor;
            if (zoom > maxZoom) {
                zoom = maxZoom;
                scaleFactor = maxZoom / prevZoom;
            } else if (zoom < minZoom) {
                zoom = minZoom;
                scaleFactor = minZoom / prevZoom;
            }

            // While the zoomed image fits in either direction, scaling pivots on the view center
            // to keep it centered. Only when it overflows both ways does the pivot follow the
            // pinch focus.
            if (imageWidth * zoom <= viewWidth || imageHeight * zoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            constrainTranslation();
            return true;
        }
    }

    // Pulls the image back so it does not leave the view bounds
    void constrainTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = computeTranslationDelta(transX, viewWidth, imageWidth * zoom);
        float fixTransY = computeTranslationDelta(transY, viewHeight, imageHeight * zoom);
        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Returns how far to shift so the translation lies in the allowed range. Content smaller than
     * the view may sit anywhere inside it, in the range 0 to view minus content. Larger content
     * must cover the view, in the range view minus content to 0. Example: a view of 1000 with
     * content of 1500 allows -500 to 0, so a translation of -600 gets a delta of 100.
     */
    float computeTranslationDelta(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans, delta = 0;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans)
            delta = -trans + minTrans;
        else if (trans > maxTrans)
            delta = -trans + maxTrans;
        return delta;
    }

    float scrollDeltaIfOverflow(float amt, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : amt;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored as the view size whatever the spec mode is.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if ((lastHeight != viewWidth || lastHeight != viewHeight) &&
                viewWidth != 0 &&
                viewHeight != 0) {
            // The fit runs only at the initial zoom, so a zoomed image is not reset by a new
            // measure. With no drawable, or a zero intrinsic size, it returns early and skips the
            // bookkeeping below.
            if (zoom == 1) {
                Drawable d = this.getDrawable();
                if(d == null)
                    return;
                if(d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0)
                    return;
                int bmWidth = d.getIntrinsicWidth();
                int bmHeight = d.getIntrinsicHeight();

                Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);

                float scaleX = (float) viewWidth / bmWidth;
                float scaleY = (float) viewHeight / bmHeight;
                // The smaller ratio keeps the whole image visible. Example: a 1080x1920 view with
                // a 2000x1000 image gives 0.54, so the image shows at 1080x540 with 690 px of
                // space above and below.
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);

                float redundantYSpace = (viewHeight - (scale * bmHeight));
                float redundantXSpace = (viewWidth - (scale * bmWidth));

                redundantYSpace /= 2;
                redundantXSpace /= 2;

                matrix.postTranslate(redundantXSpace, redundantYSpace);
                // These equal the fitted size, the scale times the intrinsic size, which zoom
                // multiplies everywhere else.
                imageWidth = viewWidth - 2 * redundantXSpace;
                imageHeight = viewHeight - 2 * redundantYSpace;
                setImageMatrix(matrix);
            }
            // Recorded only once the block has run through, so a view measured before its image
            // is set fits the image at the next measure.
            lastHeight = viewHeight;
            constrainTranslation();
        }
    }
}
