/*
 * Base for layers placed by a TransformSource, which holds position as fractions of the canvas
 * size plus rotation, scale and a flip flag. applyMatrix rebuilds the shared matrix from the
 * container before each draw and each hit test. Subclasses draw through that matrix and supply a
 * size, a fitting scale and the outline points in corners. setCenter moves a layer by translating
 * the container, because the matrix is rebuilt from the container on every use.
 */
package com.jalrorex.blurify.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.jalrorex.blurify.model.TransformSource;
import com.jalrorex.blurify.util.GeometryUtils;

public abstract class BaseLayer {

    /**
     * Five x,y points in the layer's own pixels: top-left, top-right, bottom-right, bottom-left,
     * then top-left again to close the outline. Subclasses fill these in.
     */
    final float[] corners = new float[10];
    protected final Matrix matrix = new Matrix();
    private final PointF topLeft = new PointF();
    private final PointF topRight = new PointF();
    private final PointF bottomRight = new PointF();
    private final PointF bottomLeft = new PointF();
    protected final TransformSource container;
    private final float[] mappedCorners = new float[10];
    int canvasWidth;
    int canvasHeight;
    float scale;
    private Paint paint = new Paint();
    private boolean outlined;

    BaseLayer(TransformSource container, int canvasWidth, int canvasHeight) {
        this.container = container;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;

        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private boolean isOutlined() {
        return outlined;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    /**
     * The calls are pre-concatenated, so a point is first scaled by scale, then moved to (left,
     * top), then rotated and scaled by the container about the layer center. Example: a canvas
     * 1000 wide, a left fraction of 0.2, width 500 and scale 0.8 give left 200 and cx 200 + 500 *
     * 0.8 / 2 = 400.
     */
    private void applyMatrix() {
        matrix.reset();

        float left = container.getLeft() * canvasWidth;
        float top = container.getTop() * canvasHeight;
        float cx = left + getWidth() * scale * 0.5f;
        float cy = top + getHeight() * scale * 0.5f;
        float containerRotation = container.getRotation();
        float containerScaleX = container.getScale();
        float containerScaleY = container.getScale();
        // Negating both the x scale and the angle gives the same result as mirroring the content
        // first and then rotating it by the original angle.
        if (container.isFlipped()) {
            containerRotation *= -1.0f;
            containerScaleX *= -1.0f;
        }

        matrix.preScale(containerScaleX, containerScaleY, cx, cy);
        matrix.preRotate(containerRotation, cx, cy);
        matrix.preTranslate(left, top);

        matrix.preScale(scale, scale);
    }

    public float getCenterX() {
        return container.getLeft() * canvasWidth + getWidth() * scale * 0.5f;
    }

    public float getCenterY() {
        return container.getTop() * canvasHeight + getHeight() * scale * 0.5f;
    }

    public PointF getCenter() {
        float left = container.getLeft() * canvasWidth;
        float top = container.getTop() * canvasHeight;
        float cx = left + getWidth() * scale * 0.5f;
        float cy = top + getHeight() * scale * 0.5f;
        return new PointF(cx, cy);
    }

    public void centerInView() {
        setCenter(new PointF(canvasWidth * 0.5f, canvasHeight * 0.5f));
    }

    public void setCenter(PointF center) {
        PointF currentCenter = getCenter();
        // Pixel offsets are turned back into canvas fractions. Example: on a 1000 by 800 canvas,
        // moving the center from (400, 300) to (500, 400) translates the container by 0.1 and
        // 0.125.
        container.translate((center.x - currentCenter.x) / canvasWidth, (center.y - currentCenter.y) / canvasHeight);
    }

    // checks the point against the two triangles that make up the transformed quad
    public boolean hitTest(PointF p) {
        applyMatrix();
        matrix.mapPoints(mappedCorners, corners);

        topLeft.x = mappedCorners[0];
        topLeft.y = mappedCorners[1];

        topRight.x = mappedCorners[2];
        topRight.y = mappedCorners[3];

        bottomRight.x = mappedCorners[4];
        bottomRight.y = mappedCorners[5];

        bottomLeft.x = mappedCorners[6];
        bottomLeft.y = mappedCorners[7];

        return (GeometryUtils.isPointInTriangle(p, topLeft, topRight, bottomRight) ||
                GeometryUtils.isPointInTriangle(p, topLeft, bottomLeft, bottomRight));
    }

    public final void draw(Canvas canvas, Paint paint) {
        applyMatrix();
        canvas.save();
        drawContent(canvas, paint);
        if (isOutlined()) {
            int oldAlpha = this.paint.getAlpha();
            // The outline takes the draw paint's alpha so it fades with the content, and gets its
            // own alpha back afterward.
            if (paint != null) this.paint.setAlpha(paint.getAlpha());
            drawOutline(canvas);
            this.paint.setAlpha(oldAlpha);
        }
        canvas.restore();
    }

    /**
     * The first call draws top-left to top-right and bottom-right to bottom-left. The second
     * starts two floats later and draws the right and left edges, using the fifth point to close
     * the quad.
     */
    private void drawOutline(Canvas canvas) {
        matrix.mapPoints(mappedCorners, corners);
        canvas.drawLines(mappedCorners, 0, 8, paint);
        canvas.drawLines(mappedCorners, 2, 8, paint);
    }

    public TransformSource getContainer() {
        return container;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public abstract int getWidth();

    protected abstract void drawContent(Canvas canvas, Paint paint);

    public abstract int getHeight();

    public void release() {
    }

    /**
     * release can run here as well as from callers, so subclass release must allow repeated calls.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

}
