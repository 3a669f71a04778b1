/*
 * Reveals a back image wherever the user brushes. A mask built from maskSource has each recorded
 * stroke cleared out of it with a soft-edged paint, and the mask is drawn over backBitmap so the
 * back image shows through where strokes pass. onTouch feeds startStroke, extendStroke and
 * endStroke, which build Paths in bitmap coordinates. onDraw rebuilds the mask from scratch once
 * it exists and then draws a ring cursor. strokes and strokeWidths are parallel lists that undo
 * and redo shift together onto their undone counterparts, and the mask is allocated in
 * onSizeChanged, so maskSource must be set before layout.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.BitmapUtils;

import java.util.ArrayList;

public class BlurBrushView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * The stroke being drawn; startStroke also puts it at the end of strokes, so segments appended
     * here appear on the next draw.
     */
    private Path currentPath;
    private ArrayList<Path> strokes;
    private ArrayList<Path> undoneStrokes;
    /**
     * Width in pixels of the stroke at the same index in strokes, captured when the stroke starts
     * so later brush size changes leave earlier strokes alone.
     */
    private ArrayList<Float> strokeWidths;
    private ArrayList<Float> undoneWidths;
    private float brushWidth;
    private float brushRadius;
    private Paint strokePaint;
    private Paint cursorStrokePaint;
    private Paint cursorFillPaint;

    /**
     * Top-left of the centred bitmaps in view coordinates, recomputed in onDraw and read by
     * onTouch to turn touch points into bitmap coordinates.
     */
    private float bitmapLeft;
    private float bitmapTop;
    private Context context;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Bitmap backBitmap;
    private Bitmap maskSource;
    private float touchX;
    private float touchY;
    private float cursorRadius;
    /**
     * Vertical gap in pixels between finger and brush point, so the brush works above the finger
     * instead of under it.
     */
    private float offset;
    private float lastX;
    private float lastY;

    public BlurBrushView(Context context, Bitmap backBitmap, Bitmap maskSource) {
        super(context);
        this.initialize(context);
        this.setBitmaps(backBitmap, maskSource);
    }

    public void setOffset(float offset) {
        this.offset = BitmapUtils.dpToPx(offset, this.context);
        this.invalidate();
    }

    private void initialize(Context context) {
        this.context = context;
        this.cursorRadius = BitmapUtils.dpToPx(4.0F, context);
        // The starting radius is a string resource parsed as a whole number of dp; a non-numeric
        // value makes parseInt throw NumberFormatException.
        this.brushRadius = BitmapUtils.dpToPx(Integer.parseInt(context.getString(R.string.init_brush_size)), context);
        this.brushWidth = 2 * this.brushRadius;
        this.offset = BitmapUtils.dpToPx(65.0F, context);
        this.setOnTouchListener(this);
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.undoneStrokes = new ArrayList();
        this.strokes = new ArrayList();
        this.strokeWidths = new ArrayList();
        this.undoneWidths = new ArrayList();
        this.currentPath = new Path();
        strokePaint = new Paint();
        strokePaint.setFilterBitmap(false);
        strokePaint.setStrokeWidth(brushWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR plus the blur mask filter makes each stroke erase the mask with a soft edge of
        // radius 15 instead of painting a colour.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        this.cursorStrokePaint = new Paint();
        this.cursorStrokePaint.setAntiAlias(true);
        this.cursorStrokePaint.setDither(true);
        this.cursorStrokePaint.setStrokeWidth(4);
        this.cursorStrokePaint.setColor(Color.YELLOW);
        this.cursorStrokePaint.setStyle(Paint.Style.STROKE);
        this.cursorStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.cursorStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        this.cursorFillPaint = new Paint();
        this.cursorFillPaint.setAntiAlias(true);
        this.cursorFillPaint.setDither(true);
        this.cursorFillPaint.setColor(Color.RED);
        this.cursorFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setBitmaps(Bitmap backBitmap, Bitmap maskSource) {
        this.backBitmap = backBitmap;
        this.maskSource = maskSource;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask takes maskSource's size, not the view's, because it is drawn at the same
        // centred spot as backBitmap.
        this.maskBitmap = Bitmap.createBitmap(maskSource.getWidth(), maskSource.getHeight(), Bitmap.Config.ARGB_8888);
        this.maskCanvas = new Canvas(maskBitmap);
        this.touchX = w / 2;
        this.touchY = h / 2;
    }

    public void updateBitmaps(Bitmap backBitmap, Bitmap maskSource) {
        this.backBitmap = backBitmap;
        this.maskSource = maskSource;
        this.invalidate();
    }

    private void drawStrokes(Canvas canvas) {
        if (maskCanvas != null) {
            // With the CLEAR mode, drawPaint wipes the whole mask to transparent, so each rebuild
            // starts empty instead of stacking on the previous frame.
            maskCanvas.drawPaint(strokePaint);
            // The source is restored before erasing, so nothing is erased permanently and an
            // undone stroke disappears on the next draw.
            maskCanvas.drawBitmap(maskSource, 0.0F, 0.0F, null);
            for (int i = 0; i < strokes.size(); i++) {
                // Each stroke uses its recorded width; afterwards strokePaint keeps the last
                // stroke's width.
                strokePaint.setStrokeWidth(strokeWidths.get(i));
                maskCanvas.drawPath(strokes.get(i), strokePaint);
            }
            canvas.drawBitmap(backBitmap, bitmapLeft, bitmapTop, null);
            canvas.drawBitmap(maskBitmap, bitmapLeft, bitmapTop, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the bitmaps: a 1080-pixel canvas and an 800-pixel source give (1080 - 800) >> 1
        // = 140; a source wider than the canvas gives a negative offset.
        bitmapLeft = (canvas.getWidth() - maskSource.getWidth()) >> 1;
        bitmapTop = (canvas.getHeight() - maskSource.getHeight()) >> 1;
        drawStrokes(canvas);
        // The ring marks the brush area at the lifted point; the red dot below it sits at the
        // finger itself.
        canvas.drawCircle(touchX, touchY, brushRadius, cursorStrokePaint);
        if (this.offset > 0.0F) {
            canvas.drawCircle(touchX, touchY + this.offset, cursorRadius, cursorFillPaint);
        }
    }

    public void undo() {
        if (strokes.size() > 0) {
            // Each width moves with its stroke, so strokeWidths stays index-aligned with strokes.
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            undoneWidths.add(strokeWidths.remove(strokeWidths.size() - 1));
            this.invalidate();
        }
    }

    public void redo() {
        if (undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            strokeWidths.add(undoneWidths.remove(undoneWidths.size() - 1));
            this.invalidate();
        }
    }

    public void setStrokeWidth(float radius) {
        // The argument is a radius in dp; the radius sizes the cursor and the diameter is used for
        // new strokes, while existing strokes keep their recorded widths.
        radius = BitmapUtils.dpToPx(radius, this.context);
        this.brushWidth = 2 * radius;
        this.brushRadius = radius;
        strokePaint.setStrokeWidth(brushWidth);
        this.invalidate();
    }

    public Bitmap getBitmap() {
        // Uses the mask as it stood after the last onDraw.
        return BitmapUtils.mergeBitmaps(backBitmap, maskBitmap);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.touchX = motionEvent.getX();
        this.touchY = motionEvent.getY() - this.offset;
        // Converts to bitmap coordinates with the last draw's offsets: a touch at x 300 with
        // bitmapLeft 140 lands at bitmap x 160.
        float px = this.touchX - bitmapLeft;
        float py = this.touchY - bitmapTop;
        // Only these three actions change a stroke or request a redraw; any other action still
        // updates touchX and touchY above.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(px, py);
                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(px, py);
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                this.invalidate();
                break;
        }
        return true;
    }

    private void extendStroke(float px, float py) {
        // Moves under 4 pixels on both axes add nothing. Otherwise the path curves to the midpoint
        // between the last accepted point and this one, with the last point as control: from (10,
        // 10) to (20, 12) it adds quadTo(10, 10, 15, 11).
        float dx = Math.abs(px - this.lastX);
        float dy = Math.abs(py - this.lastY);
        if (dx >= 4.0F || dy >= 4.0F) {
            this.currentPath.quadTo(this.lastX, this.lastY, (this.lastX + px) / 2.0F, (this.lastY + py) / 2.0F);
            this.lastX = px;
            this.lastY = py;
        }
    }

    private void startStroke(float px, float py) {
        this.currentPath = new Path();
        // The stroke joins strokes at touch down with the current brush width, so it is visible
        // while still being drawn.
        strokes.add(this.currentPath);
        strokeWidths.add(this.brushWidth);
        this.currentPath.moveTo(px, py);
        this.lastX = px;
        this.lastY = py;
    }

    private void endStroke() {
        // Adds the final stretch from the last midpoint to the last accepted point, which the
        // midpoint curves stop short of.
        this.currentPath.lineTo(this.lastX, this.lastY);
    }
}
