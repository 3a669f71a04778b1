/*
 * Draws a base bitmap, then hands overlay drawing and touch handling to a MaskedGradientRenderer
 * built from the base bitmap's size. setBitmaps must run before anything useful happens: until
 * then onDraw draws nothing, touches are reported as unhandled and getBitmap returns null.
 * getBitmap asks BitmapUtils to merge the base bitmap with the renderer's buffer.
 */
package com.jalrorex.blurify.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrorex.blurify.helper.MaskedGradientRenderer;
import com.jalrorex.blurify.util.BitmapUtils;

public class EdgeBlurView extends AppCompatImageView  {

    public MaskedGradientRenderer blurHelper;

    private Paint paint;

    private int viewWidth;
    private int viewHeight;
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;

    public EdgeBlurView(Context context) {
        super(context);
        initPaint();
    }

    public EdgeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EdgeBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
    }


    /**
     * Each call builds a new renderer, so the old renderer's state is discarded. The base bitmap
     * must not be null, because its size is read at once.
     */
    public void setBitmaps(Bitmap base, Bitmap blur) {
        baseBitmap = base;
        overlayBitmap = blur;


        viewWidth =base.getWidth();
        viewHeight=base.getHeight();

        this.blurHelper = new MaskedGradientRenderer(this, viewWidth, viewHeight);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Until setBitmaps has run, baseBitmap and blurHelper are null, and nothing is drawn or
        // touched.
        if (blurHelper == null)
            return;
        canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, this.paint);
        blurHelper.draw(canvas, overlayBitmap, viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches count as unhandled until a renderer exists, so Android sends no further events
        // of a gesture whose ACTION_DOWN was refused.
        return blurHelper != null && blurHelper.handleTouch(event);
    }

    public Bitmap getBitmap() {
        // Before setBitmaps there is no renderer, and nothing to merge.
        if (blurHelper == null)
            return null;

        return BitmapUtils.mergeBitmaps(baseBitmap, blurHelper.getBuffer());
    }
}
