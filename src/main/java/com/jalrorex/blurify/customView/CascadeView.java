/*
 * Draws a source bitmap and then up to ten smaller copies of it, each set inside the last, either
 * as plain rectangles or circle-cropped. setBitmap allocates the output bitmap and centres it
 * using the size from onMeasure. setCascadeCount and setCascadeSpace set how many copies there are
 * and how far they step inward, and onDraw rebuilds the output from the source each time.
 * setCascadeSpace reads the source width, so calling it before setBitmap leaves spacing at 0.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;

import com.jalrorex.blurify.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CascadeView extends AppCompatImageView {


    private int sourceWidth = 0;
    private int sourceHeight = 0;
    /**
     * Running edges of the next inset rectangle; buildRects resets them and each getter call moves
     * one edge inward by one step.
     */
    private int startX = 0;
    private int endX = 0;
    private int startY = 0;
    private int endY = 0;
    private int viewWidth;
    private int viewHeight;
    private int cascadeCount = 0;
    /**
     * Total inset in pixels from the source edge to the innermost copy, derived from a percentage
     * of the source width.
     */
    private int spacing;
    private int offsetX;
    private int offsetY;
    private Pattern pattern;
    private Bitmap cascadeBitmap;
    private Bitmap sourceBitmap;

    private List<Rect> rects;

    public CascadeView(Context context) {
        super(context);
        pattern = Pattern.CASCADE_RECTANGLE;
        initRects();
    }

    private void initRects() {
        rects = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cascadeBitmap != null) {
            drawCascade();
            canvas.drawBitmap(cascadeBitmap, offsetX, offsetY, null);
        }
    }

    private void drawCascade() {
        Canvas cascadeCanvas = new Canvas(cascadeBitmap);

        // The full source goes down first as the background, and copies are layered in order, so
        // the innermost copy ends up on top.
        cascadeCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        buildRects();

        // After buildRects, rects has cascadeCount entries, so index i is in range; a count of 0
        // leaves only the background.
        for (int i = 0; i < cascadeCount; i++) {
            if (rects.size() > 0) {
                if (pattern == Pattern.CASCADE_RECTANGLE) {
                    cascadeCanvas.drawBitmap(sourceBitmap, null, rects.get(i), null);
                } else if (pattern == Pattern.CASCADE_CIRCLE) {
                    cascadeCanvas.drawBitmap(BitmapUtils.cropToCircle(sourceBitmap), null, rects.get(i), null);
                }
            }
        }
    }

    public void setCascadeCount(int rectCount) {
        // Caps the count at ten; a zero or negative count yields no copies because the loops do
        // not run.
        if (rectCount >= 10) {
            cascadeCount = 10;
        } else {
            cascadeCount = rectCount;
        }
    }


    public void setCascadeSpace(int cascadeSpace) {
        if (cascadeSpace > 0) {
            // cascadeSpace is a percentage of the source width: width 1000 and 30 give spacing
            // 300. Zero or negative falls back to 30 percent.
            spacing = (sourceWidth * cascadeSpace) / 100;
        } else {
            spacing = (sourceWidth * 30) / 100;
        }
    }

    private Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {

        if (pattern == Pattern.CASCADE_RECTANGLE) {
            this.pattern = Pattern.CASCADE_RECTANGLE;
        } else if (pattern == Pattern.CASCADE_CIRCLE) {
            this.pattern = Pattern.CASCADE_CIRCLE;
        }
    }

    public void buildRects() {
        startX = 0;
        startY = 0;
        endX = sourceWidth;
        endY = sourceHeight;
        rects.clear();
        for (int i = 0; i < cascadeCount; i++) {
            // Java evaluates the arguments left to right, so each getter advances its edge once
            // per rectangle. With spacing 300, 3 copies and width 1000, the step is 100, giving
            // left 100, 200, 300 and right 900, 800, 700; the vertical step also comes from the
            // width-based spacing.
            rects.add(new Rect(getX1(), getY1(), getX2(), getY2()));
        }

        invalidate();
    }

    public int getX1() {
        startX += getRectDiffSize();
        return startX;
    }

    public int getY1() {
        startY += getRectDiffSize();
        return startY;
    }

    public int getX2() {
        endX -= getRectDiffSize();
        return endX;
    }

    public int getY2() {
        endY -= getRectDiffSize();
        return endY;
    }

    public int getRectDiffSize() {
        // Integer division gives the per-copy step; buildRects only calls it inside a loop that
        // runs when cascadeCount is positive.
        return spacing / cascadeCount;
    }


    public Bitmap getBitmap() {
        return cascadeBitmap;
    }


    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        sourceWidth = sourceBitmap.getWidth();
        endX = sourceWidth;
        sourceHeight = sourceBitmap.getHeight();
        endY = sourceHeight;
        pattern = getPattern();
        cascadeBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        // Centres using the last onMeasure size; before measuring, viewWidth and viewHeight are 0
        // and the offsets come out negative.
        offsetX = (viewWidth - bitmap.getWidth()) >> 1;
        offsetY = (viewHeight - bitmap.getHeight()) >> 1;
        this.invalidate();
    }

    public enum Pattern {
        CASCADE_RECTANGLE,
        CASCADE_CIRCLE
    }

}
