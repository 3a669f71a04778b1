/*
 * Draws a background bitmap through a movable gradient mask and lets touch gestures drag,
 * pinch-scale and rotate that mask. One offscreen buffer, sized at construction, receives the
 * background, then a white tint that shows only while a finger is down, then the gradient applied
 * with DST_IN; the buffer is then copied to the view's canvas. Touch handling edits the current
 * holder's matrix relative to a snapshot taken at gesture start, pushes it into the shader and
 * requests a redraw. Each gradient type keeps its own matrix, so switching types preserves each
 * one's placement.
 */
package com.jalrorex.blurify.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.jalrorex.blurify.util.BitmapUtils;

public class MaskedGradientRenderer {
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Paint bitmapPaint, maskPaint, tintPaint;
    private GradientShaderHolder linearGradient, radialGradient, noneGradient;
    private GradientShaderHolder currentGradient;

    private View view;
    private float startSpan = 1;
    private PointF midPoint = new PointF();
    /**
     * 0 is idle, 1 is a one-finger drag, and 2 is a two-finger scale and rotate.
     */
    private int mode = 0;
    private Matrix startMatrix = new Matrix();
    private PointF startTouch = new PointF();
    private float startAngle;

    /**
     * Used only as a flag: it is non-null while a two-finger gesture allows rotation.
     */
    private float [] pointerCoords = new float[4];

    public MaskedGradientRenderer(View view, int width, int height) {
        this.view = view;
        linearGradient = new GradientShaderHolder(GradientType.LINEAR, width, height);
        radialGradient = new GradientShaderHolder(GradientType.RADIAL, width, height);
        noneGradient = new GradientShaderHolder(GradientType.NONE, width, height);
        currentGradient = linearGradient;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        tintPaint = new Paint();
        tintPaint.setColor(Color.WHITE);
        // Alpha 0 keeps the tint invisible until a touch raises it to 135.
        tintPaint.setAlpha(0);


        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
    }

    public void draw(Canvas canvas, Bitmap bg, int width, int height) {
        // With NONE, nothing at all is drawn here.
        if (currentGradient.getType() != GradientType.NONE) {
            bufferCanvas.drawBitmap(bg, new Matrix(), bitmapPaint);
            bufferCanvas.drawRect(0, 0, width, height, tintPaint);
            // Keep only the part of the bitmap covered by the gradient
            maskPaint.setShader(currentGradient.getShader());
            // DST_IN scales each buffer pixel's alpha by the shader's alpha at that point, so a
            // gradient alpha of one half leaves the pixel half transparent.
            bufferCanvas.drawRect(0, 0, width, height, maskPaint);
            canvas.drawBitmap(buffer, new Matrix(), bitmapPaint);
        }
    }

    /**
     * A value other than the three known types leaves the current gradient unchanged; a redraw is
     * requested either way.
     */
    public void setGradientType(GradientType gradientType) {
        if (gradientType == GradientType.LINEAR) {
            currentGradient = linearGradient;
        } else if (gradientType == GradientType.RADIAL) {
            currentGradient = radialGradient;
        }else if (gradientType == GradientType.NONE) {
            currentGradient = noneGradient;
        }
        view.postInvalidate();
    }

    public boolean handleTouch(MotionEvent event) {

        // Returns true, consuming the event, whenever a gradient is shown. With NONE it returns
        // false without touching any state.
        boolean rv = false;
        if (currentGradient.getType() != GradientType.NONE) {
            rv = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                 case MotionEvent.ACTION_DOWN:
                    tintPaint.setAlpha(135);
                    // Snapshots the matrix so that moves apply the total offset from the press
                    // point instead of piling up per event.
                    startMatrix.set(currentGradient.getMatrix());
                    startTouch.set(event.getX(), event.getY());
                    mode = 1;
                     pointerCoords = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    tintPaint.setAlpha(135);
                    startSpan = BitmapUtils.spacing(event);
                    // Below a span of 10, the mode stays as it was, so a drag already running
                    // continues; rotation is still armed further down.
                    if (startSpan > 10f) {
                        startMatrix.set(currentGradient.getMatrix());
                        BitmapUtils.midPoint(midPoint, event);
                        mode = 2;
                    }
                    pointerCoords = new float[4];
                    pointerCoords[0] = event.getX(0);
                    pointerCoords[1] = event.getX(1);
                    pointerCoords[2] = event.getY(0);
                    pointerCoords[3] = event.getY(1);
                    startAngle = BitmapUtils.rotation(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // Resetting to the snapshot on every move makes the translation absolute:
                        // a finger 30 px right of its press point gives exactly a 30 px shift.
                        currentGradient.getMatrix().set(startMatrix);
                        currentGradient.getMatrix().postTranslate(event.getX() - startTouch.x, event.getY() - startTouch.y);
                    } else if (mode == 2 && event.getPointerCount() == 2) {
                        float newDist = BitmapUtils.spacing(event);
                        currentGradient.getMatrix().set(startMatrix);
                        if (newDist > 10f) {
                            // Example: a start span of 100 and a current span of 150 scale by 1.5
                            // around the midpoint saved when the second finger went down.
                            float scale = newDist  / startSpan;
                            currentGradient.getMatrix().postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (pointerCoords != null) {
                            float angle = BitmapUtils.rotation(event) - startAngle;
                            // Rotation pivots on the buffer center, not on the finger midpoint, by
                            // the change in angle since the second finger went down.
                            currentGradient.getMatrix().postRotate(angle, buffer.getWidth() / 2, buffer.getHeight() / 2);
                        }
                    }
                    break;
                 case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture; the remaining finger does not resume
                    // dragging until a new press.
                    tintPaint.setAlpha(0);
                     mode = 0;
                     pointerCoords = null;
                    break;
            }

            // Pushes the edited matrix into the shader after every handled event, then redraws.
            currentGradient.applyMatrix();
            view.postInvalidate();
        }
        return rv;
    }

    public Bitmap getBuffer() {
        return buffer;
    }

}
