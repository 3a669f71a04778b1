/*
 * Lets the user draw closed freehand outlines and erases each enclosed area, with a soft edge,
 * from a copy of sourceBitmap drawn over overlayBitmap, so the overlay shows inside each lasso.
 * onTouch starts, extends and closes a path. Only closed paths join paths and change the mask; the
 * outline in progress is shown as a red dashed line with a translucent fill. Undo and redo move
 * paths between two lists and take effect when drawPaths next redraws the mask. Bitmaps and touch
 * points share the view's top-left origin, with no centring.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.BitmapUtils;

import java.util.ArrayList;

public class LassoBlurView extends AppCompatImageView implements View.OnTouchListener {


    private Path currentPath;
    private ArrayList<Path> undonePaths;
    private ArrayList<Path> paths;
    private Paint strokePaint;
    private Context context;
    private DashPathEffect dashEffect;
    private Bitmap maskBitmap;
    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap;
    private Canvas maskCanvas;
    private Paint eraserPaint;

    /**
     * True from touch down to touch up; onDraw shows the outline only while it is set.
     */
    private boolean drawing = false;

    private float lastX;
    private float lastY;

    public LassoBlurView(Context context, Bitmap sourceBitmap, Bitmap overlayBitmap) {
        super(context);
        this.sourceBitmap = sourceBitmap;
        this.overlayBitmap = overlayBitmap;
        this.initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        this.setOnTouchListener(this);
        this.undonePaths = new ArrayList();
        this.paths = new ArrayList();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        this.dashEffect = new DashPathEffect(new float[]{10.0F, 15.0F}, 0.0f);

        this.eraserPaint = new Paint();
        eraserPaint.setAntiAlias(false);
        eraserPaint.setMaskFilter(new BlurMaskFilter(25.0F, BlurMaskFilter.Blur.NORMAL));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask takes overlayBitmap's size and is created on a size change, so drawPaths draws
        // nothing until the view has been laid out.
        this.maskBitmap = Bitmap.createBitmap(this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.maskCanvas = new Canvas(this.maskBitmap);
    }

    public void setBitmaps(Bitmap sourceBitmap, Bitmap overlayBitmap) {
        this.sourceBitmap = sourceBitmap;
        this.overlayBitmap = overlayBitmap;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawPaths(canvas);
        if (this.drawing) {
            // The outline and the fill share one Paint, so style, colour and width are set again
            // before each use; the dash effect stays set for the fill call too.
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.RED);
            strokePaint.setStrokeWidth(5.0f);
            strokePaint.setPathEffect(this.dashEffect);
            canvas.drawPath(this.currentPath, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL);
            // The same path drawn as a translucent fill previews the area that will be erased once
            // the finger lifts.
            strokePaint.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.light_blue_30_alpha));
            canvas.drawPath(this.currentPath, strokePaint);
        }
    }

    void drawPaths(Canvas canvas) {
        if (this.maskCanvas != null) {
            this.maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            for (Path p : paths) {
                // eraserPaint keeps the default fill style, so each closed path clears its whole
                // inside, with a soft edge of radius 25, not just its outline.
                this.maskCanvas.drawPath(p, eraserPaint);
            }
            // Overlay underneath and mask above: the overlay shows only where a path cleared the
            // mask.
            canvas.drawBitmap(overlayBitmap, 0.0F, 0.0F, null);
            canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, null);
        }
    }

    private void extendPath(float px, float py) {
        // Moves under 4 pixels on both axes are dropped; otherwise the path curves to the
        // midpoint, so moving from (0, 0) to (8, 0) adds quadTo(0, 0, 4, 0).
        float dx = Math.abs(px - this.lastX);
        float dy = Math.abs(py - this.lastY);
        if (dx >= 4.0F || dy >= 4.0F) {
            this.currentPath.quadTo(this.lastX, this.lastY, (this.lastX + px) / 2.0F, (this.lastY + py) / 2.0F);
            this.lastX = px;
            this.lastY = py;
        }
    }

    private void startPath(float px, float py) {
        this.drawing = true;
        this.currentPath = new Path();
        this.currentPath.moveTo(px, py);
        this.lastX = px;
        this.lastY = py;
    }

    private void finishPath() {
        // lineTo reaches the last accepted point, then close joins it back to the start so the
        // shape has an inside to erase.
        this.currentPath.lineTo(this.lastX, this.lastY);
        this.currentPath.close();
        this.paths.add(this.currentPath);
        this.drawing = false;
    }

    public void undo() {
        if (this.paths.size() > 0) {
            this.undonePaths.add(this.paths.remove(this.paths.size() - 1));
            this.invalidate();
        }
    }

    public void redo() {
        if (this.undonePaths.size() > 0) {
            this.paths.add(this.undonePaths.remove(this.undonePaths.size() - 1));
            this.invalidate();
        }
    }

    public Bitmap getBitmap() {
        // Built from the overlay and the mask as of the last draw.
        return BitmapUtils.mergeBitmaps(this.overlayBitmap, this.maskBitmap);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw view coordinates serve as bitmap coordinates, matching the 0, 0 placement used in
        // drawPaths.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startPath(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                this.extendPath(x, y);
                break;
            case MotionEvent.ACTION_UP:
                this.finishPath();
                break;
        }
        // Redraws after every event, including ones the switch ignores, so the outline follows
        // each move.
        this.invalidate();
        return true;
    }

}
