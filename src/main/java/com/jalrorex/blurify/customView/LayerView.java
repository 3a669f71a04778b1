package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jalrorex.blurify.layer.BaseLayer;
import com.jalrorex.blurify.model.TransformSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the picture stretched over the view with the layers on top; a touch selects the top layer
 * under the finger, one finger drags it and two fingers scale it.
 */
public class LayerView extends View {

    private final List<BaseLayer> layers = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap picture;
    private BaseLayer selected;
    private float lastX, lastY;

    public LayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selected != null) {
                    TransformSource source = selected.getContainer();
                    source.setScale(source.getScale() * detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        invalidate();
    }

    public void addLayer(BaseLayer layer) {
        layers.add(layer);
        invalidate();
    }

    public void select(BaseLayer layer) {
        if (selected != null) selected.setOutlined(false);
        selected = layer;
        if (layer != null) layer.setOutlined(true);
        invalidate();
    }

    public void drawLayers(Canvas canvas) {
        for (BaseLayer layer : layers) layer.draw(canvas, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture != null) canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
        drawLayers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            select(null);
            PointF p = new PointF(event.getX(), event.getY());
            for (int i = layers.size() - 1; i >= 0 && selected == null; i--)
                if (layers.get(i).hitTest(p)) select(layers.get(i));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null && event.getPointerCount() == 1) {
            PointF c = selected.getCenter();
            selected.setCenter(new PointF(c.x + event.getX() - lastX, c.y + event.getY() - lastY));
        }
        // After a finger lifts, the next move continues from the finger that stays down.
        int pointerIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(pointerIndex);
        lastY = event.getY(pointerIndex);
        invalidate();
        return true;
    }
}
