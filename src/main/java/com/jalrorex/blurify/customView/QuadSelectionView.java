/*
 * Base for views where the user drags an axis-aligned rectangle marked by four handles, or drags
 * the whole rectangle. On touch down, selectCorner picks the handle whose centre lies within half
 * its width of the finger, or none. Touch moves then go to moveCorner, which either moves that
 * corner and realigns its two neighbours or shifts every handle by the finger's movement.
 * Subclasses must fill handles with four ResizeHandle objects whose getIndex matches their list
 * position, and must supply getBitmap.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

import com.jalrorex.blurify.helper.ResizeHandle;

import java.util.List;

public abstract class QuadSelectionView extends AppCompatImageView {
    protected Bitmap sourceBitmap;
    protected Bitmap resultBitmap;
    protected Bitmap blurredBitmap;
    protected Canvas resultCanvas;
    protected Point lastPoint;
    protected Point corners[] = new Point[4];
    protected List<ResizeHandle> handles;
    /**
     * 1 while handle 0 or 2 is held, 2 while handle 1 or 3 is held, -1 when none is held; chooses
     * which diagonal pair moveCorner rebuilds the rectangle from.
     */
    protected int dragMode = -1;
    /**
     * List index of the held handle, or -1, meaning a move drags the whole rectangle.
     */
    protected int selectedIndex = 0;
    protected Paint borderPaint;
    protected Paint clearPaint;
    protected int borderWidth;
    protected RectF cropRect;
    protected RectF tempRect;
    protected boolean handlesVisible = true;

    public QuadSelectionView(Context context) {
        super(context);
    }

    protected void moveCorner(int px, int py) {
        //control point
        if (this.selectedIndex > -1 && this.selectedIndex <= 3) {
            this.handles.get(this.selectedIndex).setX(px);
            this.handles.get(this.selectedIndex).setY(py);

            // Handles 0 and 2 are opposite corners, as are 1 and 3; the held pair defines the
            // rectangle and the other pair is rebuilt from it. With handle 0 at (10, 20) and
            // handle 2 at (90, 70), handle 1 becomes (10, 70) and handle 3 becomes (90, 20).
            if (this.dragMode == 1) {
                this.handles.get(1).setX(this.handles.get(0).getX());
                this.handles.get(1).setY(this.handles.get(2).getY());
                this.handles.get(3).setX(this.handles.get(2).getX());
                this.handles.get(3).setY(this.handles.get(0).getY());
            } else {
                // Mirror case: handle 0 takes (x1, y3) and handle 2 takes (x3, y1).
                this.handles.get(0).setX(this.handles.get(1).getX());
                this.handles.get(0).setY(this.handles.get(3).getY());
                this.handles.get(2).setX(this.handles.get(3).getX());
                this.handles.get(2).setY(this.handles.get(1).getY());
            }
        } else {
            // Whole-rectangle drag adds only the change since the previous event: lastPoint (50,
            // 50) and finger (60, 45) shift every handle by (10, -5).
            if (this.lastPoint != null) {
                int dx = px - this.lastPoint.x;
                int dy = py - this.lastPoint.y;

                this.lastPoint.x = px;
                this.lastPoint.y = py;
                this.handles.get(0).offsetX(dx);
                this.handles.get(1).offsetX(dx);
                this.handles.get(2).offsetX(dx);
                this.handles.get(3).offsetX(dx);

                this.handles.get(0).offsetY(dy);
                this.handles.get(1).offsetY(dy);
                this.handles.get(2).offsetY(dy);
                this.handles.get(3).offsetY(dy);
            }
        }
        invalidate();
    }

    protected void selectCorner(int x, int y) {
        this.selectedIndex = -1;
        this.dragMode = -1;

        // Searches from the last handle down, so where handles overlap the higher index wins.
        for (int i = this.handles.size() - 1; i >= 0; i--) {
            ResizeHandle handle = this.handles.get(i);
            // Adding half sizes gives the handle centre: a handle at (100, 100) with half width 20
            // centres at (120, 120), and a touch at (130, 125) is about 11.2 away, inside the
            // radius of 20.
            int thumbX = handle.getX() + handle.getHalfWidth();
            int thumbY = handle.getY() + handle.getHalfHeight();
            double distance = Math.sqrt((thumbX - x) * (thumbX - x) + (thumbY - y) * (thumbY - y));
            if (distance < handle.getHalfWidth()) {
                this.selectedIndex = handle.getIndex();
                if (this.selectedIndex == 1 || this.selectedIndex == 3)
                    this.dragMode = 2;
                else
                    this.dragMode = 1;
                invalidate();
                break;
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int px = (int) event.getX();
        int py = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A fresh lastPoint on each touch down keeps a whole-rectangle drag from jumping
                // by the distance moved since the previous gesture. Selection and drag mode stay
                // as set until the next touch down.
                this.lastPoint = new Point(px, py);
                selectCorner(px, py);
                break;

            case MotionEvent.ACTION_MOVE:
                moveCorner(px, py);
                break;
        }

        invalidate();
        return true;
    }

    public abstract Bitmap getBitmap();
}
