package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrorex.blurify.util.BitmapUtils;

/**
 * This class contains the overlay image and manage
 * it's transformation.
 */
public class OverlayImageView extends AppCompatImageView implements View.OnTouchListener {


    private float[] touchPoints = null;
    private float baseAngle = 0;
    private float baseSpread = 1f;
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Starts as NONE. ACTION_DOWN sets DRAG, and ZOOM is set only when the second finger is more
     * than 10px from the first.
     */
    private int touchMode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Remember starting and center-points of image and touch.
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();


    private boolean rotationEnabled = false;

    // Constructors...
    public OverlayImageView(Context context) {
        super(context);
        initTouchListener();
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public OverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    /**
     * Creates a setOnTouchListener callback for this view.
     */
    private void initTouchListener() {
        setOnTouchListener(this);
    }


    /**
     * Centers the bitmap in this view.
     *
     * @param viewWidth Width of the view.
     * @param bitmap    The bitmap.
     */
    public void centerBitmap(int viewWidth, Bitmap bitmap) {

        // The shift binds more loosely than the minus, so this is (viewWidth - width) / 2. Height
        // is also centred against viewWidth, which assumes a square view.
        int dx = viewWidth -  bitmap.getWidth() >> 1;

        int dy  = viewWidth -  bitmap.getHeight() >> 1;

        imageMatrix = new Matrix();

        imageMatrix.postTranslate(dx, dy);

        setImageMatrix(imageMatrix);
    }


    public void setupInitialMatrix(int width, int height){
        imageMatrix = new Matrix();

        // The order matters: scale and rotate about the origin first, then move the result into
        // place.
        imageMatrix.postScale(0.6f, 0.6f);
        imageMatrix.postRotate(45f);

        // place at half the width and a tenth of the height
        imageMatrix.postTranslate(width/2, height/10);
        setImageMatrix(imageMatrix);
    }


    /**
     * Manage zooming, panning and rotating of overlay image view.
     *
     * @param v     ImageView.
     * @param event Touch data.
     * @return: True. Event was manipulating.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView image = (ImageView) v;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // START 1st finger event
            case MotionEvent.ACTION_DOWN:

                // Save base matrix to manipulate.
                savedMatrix.set(imageMatrix);

                // Save current (started) touch point.
                startPoint.set(event.getX(), event.getY());

                touchMode = DRAG;
                // touchPoints non-null is what marks a two-finger gesture; rotation only happens
                // while it is set.
                touchPoints = null;
                break;

            // START 2nd finger event
            case MotionEvent.ACTION_POINTER_DOWN:

                // Get initial spread of two fingers.
                baseSpread = BitmapUtils.spacing(event);

                // Zoom in/out when finger distance greater than 10px.
                if (baseSpread > 10f) {

                    // Save base matrix to manipulate.
                    savedMatrix.set(imageMatrix);

                    // Save midPoint of two fingers touch.
                    BitmapUtils.midPoint(midPoint, event);

                    touchMode = ZOOM;
                }

                // Store initial touch points.
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);               // 1st touch
                touchPoints[1] = event.getX(1);               // 2nd touch
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);

                // Calculate base rotation angle of touch points.
                baseAngle = BitmapUtils.rotation(event);

                break;

            // FINISH 1st or 2nd finger event
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; the remaining finger does not resume dragging
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                touchPoints = null;
                break;

            // MID event
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // Restore saved matrix.
                    imageMatrix.set(savedMatrix);

                    // Translate this image based on start point movement.
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                    // Calculate scale size.
                    float newSpread = BitmapUtils.spacing(event);
                    float[] matrixValues = new float[9];


                    // Reset matrix to manipulate from current position.
                    imageMatrix.set(savedMatrix);

                    // Perform scaling, if new spread is greater than 10.
                    if (newSpread > 10f) {

                        // Calculate scale.
                        float scale = newSpread / baseSpread;

                        // Manipulate matrix with new scale data.
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                        // Perform rotation, if it is not the first gesture data.
                        if (rotationEnabled && touchPoints != null) {

                            float rotationAngle = BitmapUtils.rotation(event) - baseAngle;


                            // Manipulate matrix with new rotation data.
                            imageMatrix.postRotate(rotationAngle,
                                    image.getMeasuredWidth() / 2,
                                    image.getMeasuredHeight() / 2);
                        }

                    }

                    // Get current matrix values like scale x, y and translate x, y.
                    imageMatrix.getValues(matrixValues);

                    float currScaleX = (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
                    float currScaleY = (float) Math.hypot(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_Y]);

                    float limit = 0.4f;
                    // Restricts scaling for minimum size.
                    if (currScaleX <= limit) {
                        // When the X scale falls to 0.4 or below, the matrix is rescaled about the
                        // midpoint to bring it back to 0.4. For example, 0.3 gives a factor of
                        // about 1.33.
                        float adjustmentFactor = limit / currScaleX;
                        imageMatrix.postScale(adjustmentFactor, limit / currScaleY,
                                midPoint.x, midPoint.y);
                    }
                    // The same limit variable is reused for the upper bound of 2.5.
                    limit = 2.5f;
                    // Restricts scaling for maximum size.
                    if (currScaleX >= limit) {
                        float adjustmentFactor = limit / currScaleX;
                        imageMatrix.postScale(adjustmentFactor, limit / currScaleY,
                                midPoint.x, midPoint.y);
                    }
                }
        }

        // Finally set image matrix, perform all the
        // transformation and update on image.
        image.setImageMatrix(imageMatrix);

        // Returning true keeps the later events of this gesture coming to this view.
        return true;   // indicate event was handled
    }

    /**
     * Enables rotation when manipulating overlay bitmap.
     * (Default: disabled)
     *
     * @param enableRotation: A flag containing the status
     *                        value for bitmap rotation.
     */
    public void setEnableRotation(boolean enableRotation) {
        rotationEnabled = enableRotation;
    }

}
