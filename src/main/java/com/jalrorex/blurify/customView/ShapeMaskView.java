/*
 * Shows a base bitmap with a blurred overlay masked by a shape path that the user drags and
 * pinch-scales. setImages stores the bitmaps, fits the path and creates resultBitmap with its
 * canvas; until then drawResult draws nothing. Each draw rebuilds resultBitmap in one of two
 * modes, with the overlay either cut away inside the shape or kept only inside it. It then draws
 * the base and the result at the centring offsets. onTouch updates transformMatrix and the tint
 * alpha, then invalidates, so each touch shows on the next draw.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.helper.VectorIcons;
import com.jalrorex.blurify.util.BitmapUtils;

public class ShapeMaskView extends AppCompatImageView implements
        View.OnTouchListener {

    private Paint maskPaint;
    private Paint glowPaint;
    private Paint overlayPaint;

    private Canvas resultCanvas = null;
    private Matrix transformMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture. DRAG and ZOOM choose how ACTION_MOVE rebuilds transformMatrix from
     * savedMatrix.
     */
    private int touchMode = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Remember some things for zooming.
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float baseSpread = 1f;

    /**
     * Radius in pixels for both blur mask filters, which soften the shape's edge. It stays 1 until
     * setGlow changes it.
     */
    private int glowRadius = 1;
    private int viewWidth;
    private int viewHeight;
    private int offsetX;
    private int offsetY;
    private Path shapePath;
    private Path transformedPath;

    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private Bitmap resultBitmap;

    private String mode = "";

    public ShapeMaskView(Context context) {
        super(context);
        init(context);
    }

    public ShapeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShapeMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken straight from the specs whatever their mode. setImages reads them for
        // the offsets, so it must follow a measure pass or the offsets are computed from zero.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }


    /**
     * Initializes paint objects for drawing and adds
     * callback listener for touch events.
     *
     * @param context The view's context.
     */
    private void init(Context context) {
        // mode holds the text of the dst_out string resource. drawResult compares by content, and
        // any other text selects the SRC_IN drawing.
        mode = context.getString(R.string.dst_out);

        // Hardware-accelerated drawing does not apply BlurMaskFilter on many Android versions, so
        // this view draws in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setOnTouchListener(this);
        transformedPath = new Path();

        this.maskPaint = new Paint();
        this.glowPaint = new Paint();
        updateGlowFilters();

        this.overlayPaint = new Paint();

        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setAlpha(0);
    }

    public int getGlow() {
        return glowRadius;
    }

    public void setGlow(int glow) {

        glowRadius = glow;
        updateGlowFilters();

        invalidate();
    }

    private void updateGlowFilters() {
        maskPaint.setMaskFilter(new BlurMaskFilter(getGlow(), BlurMaskFilter.Blur.NORMAL));

        glowPaint.setMaskFilter(new BlurMaskFilter(getGlow(), BlurMaskFilter.Blur.NORMAL));
    }

    public void setImages(Bitmap base, Bitmap blurred, Path shapePath) {
        // set images
        baseBitmap = base;
        overlayBitmap = blurred;
        // The shape is passed to VectorIcons with a 350 by 350 size before any transform, so
        // transformMatrix starts from that fitted path.
        this.shapePath = VectorIcons.fitPathToSize(shapePath, 350, 350);

        // prepare to draw
        resultBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        // The shift binds more loosely than the minus. A 1080 wide view and a 720 wide bitmap give
        // (1080 - 720) >> 1 = 180.
        offsetX = viewWidth - resultBitmap.getWidth() >> 1;
        offsetY = viewHeight - resultBitmap.getHeight() >> 1;
        resultCanvas = new Canvas(resultBitmap);

        invalidate();
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawResult(canvas);
    }



    /**
     * The mask is rebuilt in resultBitmap on every frame from shapePath and transformMatrix, so
     * touch changes show after invalidate. The base is drawn first, so wherever the result is
     * transparent the base shows through.
     */
    private void drawResult(Canvas canvas) {

        if (resultCanvas != null) {

            if (mode.equals(getContext().getString(R.string.dst_out)))
                drawDstOutMask();
            else
                drawSrcMask();

            // draw result
            canvas.drawBitmap(baseBitmap, offsetX, offsetY, null);
            canvas.drawBitmap(resultBitmap, offsetX, offsetY, null);
        }
    }


    private void drawSrcMask() {
        // With SRC_IN, the overlay is kept only where the glow-blurred path left alpha. The
        // blurred image therefore appears inside the shape, with a soft edge, over the base.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // paint result canvas to transparent
        resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // we want to paint to result
        resultCanvas.setBitmap(this.resultBitmap);

        // create transformed path
        transformedPath.reset();
        shapePath.transform(transformMatrix, transformedPath);

        // add glow to transformed path's mask
        resultCanvas.drawPath(transformedPath, glowPaint);

        // paint mask to resultBitmap
        resultCanvas.drawBitmap(overlayBitmap, 0, 0, maskPaint);

        // SRC_ATOP limits the white tint to pixels already drawn, which are the shape, while a
        // finger is down.
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        resultCanvas.drawRect(new Rect(0,0, resultBitmap.getWidth(), resultBitmap.getHeight()), overlayPaint);
    }

    /**
     * DST_OUT: the whole result is filled with the overlay and tint, then the path erases it. The
     * base shows through inside the shape and the overlay shows outside it.
     */
    private void drawDstOutMask() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        overlayPaint.setXfermode(null);

        // prepare blurred image
        resultCanvas.setBitmap(this.resultBitmap);
        resultCanvas.drawBitmap(overlayBitmap, 0, 0, null);

        // paint white overlay
        resultCanvas.drawRect(0, 0, this.resultBitmap.getWidth(), this.resultBitmap.getHeight(), overlayPaint);

        // apply shape path
        transformedPath.reset();
        shapePath.transform(transformMatrix, transformedPath);
        resultCanvas.drawPath(transformedPath, maskPaint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // show overlay
                overlayPaint.setAlpha(135);

                // Save base matrix to manipulate.
                savedMatrix.set(transformMatrix);

                // Save current (started) touch point.
                startPoint.set(event.getX(), event.getY());

                touchMode = DRAG;
                break;
            // A spread of 10 pixels or less leaves touchMode as DRAG, so two close fingers keep
            // dragging.
            case MotionEvent.ACTION_POINTER_DOWN:
                baseSpread = BitmapUtils.spacing(event);

                // Zoom in/out when finger distance is greater than 10px.
                if (baseSpread > 10f) {

                    // Save base matrix to manipulate.
                    savedMatrix.set(transformMatrix);

                    // Save midpoint of two fingers touch.
                    BitmapUtils.midPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                break;
            // Lifting either finger ends the gesture, so a remaining finger moves nothing until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                // hide overlay
                overlayPaint.setAlpha(0);

                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move rebuilds from savedMatrix, so the shift or scale is relative to the
                // start of the gesture. Spreads of 200 then 300 give scale 1.5 about the midpoint.
                // At 50 or less, the saved matrix is kept.
                if (touchMode == DRAG) {

                    // Restore saved matrix.
                    transformMatrix.set(savedMatrix);

                    // Translate image based on start point movement.
                    transformMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == ZOOM && event.getPointerCount() == 2) {
                    // Calculate scale size.
                    float newSpread = BitmapUtils.spacing(event);

                    // Reset matrix to manipulate from current position.
                    transformMatrix.set(savedMatrix);

                    // Perform scaling, if new spread is greater than 50.
                    if (newSpread > 50f) {

                        // Calculate scale.
                        float scale = newSpread / baseSpread;

                        // Manipulate matrix with new scale data.
                        transformMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        // redraw with the current overlay and transformation
        invalidate();

        return true; // Indicate event was handled
    }


    public Bitmap getBitmap() {

        // The on-screen offsets are not passed to the merge. Both bitmaps are null before
        // setImages.
        return BitmapUtils.mergeBitmaps(this.baseBitmap, resultBitmap);
    }
}
