/*
 * Layer that renders a TextContainer's text and style into a bitmap as wide as the canvas and
 * draws it through the base matrix. updateBitmap renders on construction and again on
 * refreshBitmap. It reuses the old bitmap when the size is unchanged and otherwise recycles it.
 * refreshBitmap keeps the layer's visual center in place when the new bitmap's height differs.
 */
package com.jalrorex.blurify.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalrorex.blurify.model.TextContainer;
import com.jalrorex.blurify.model.TransformSource;
import com.jalrorex.blurify.helper.FontProvider;

public class TextLayer extends BaseLayer {

    /**
     * Shared by every render, and renderText resets each style field it uses each time.
     */
    private final TextPaint textPaint;
    private final FontProvider fontLoader;
    private Bitmap bitmap;

    public TextLayer(TextContainer container, int canvasWidth, int canvasHeight, FontProvider fontLoader) {
        super(container, canvasWidth, canvasHeight);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.fontLoader = fontLoader;
        // bitmap is still null here, so getWidth and getHeight return 0 while getCenter runs.
        updateBitmap(false);
    }

    @Override
    public TransformSource getContainer() {
        return getTextContainer();
    }

    private void updateBitmap(boolean preserveCenter) {
        // Taken before re-rendering, because the center depends on the old bitmap's height.
        PointF center = getCenter();
        Bitmap rendered = renderText(getTextContainer(), bitmap);
        // The old bitmap is recycled only when renderText allocated a new one.
        if (bitmap != null && bitmap != rendered && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = rendered;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The text bitmap is already canvasWidth wide, so the scale comes out at 1.
        this.scale = (1.0f * this.canvasWidth) / w;
        this.corners[0] = 0;
        this.corners[1] = 0;
        this.corners[2] = w;
        this.corners[3] = 0;
        this.corners[4] = w;
        this.corners[5] = h;
        this.corners[6] = 0;
        this.corners[7] = h;
        this.corners[8] = 0;
        this.corners[8] = 0;
        if (preserveCenter) {
            setCenter(center);
        }
    }

    private Bitmap renderText(TextContainer textContainer, Bitmap reusable) {
        final int canvasTextWidth = canvasWidth;
        TextPaint paint = textPaint;
        paint.setStyle(Paint.Style.FILL);
        // Text size is stored as a fraction of the canvas width; for example, 0.075 on a 1080 wide
        // canvas gives 81 px.
        paint.setTextSize(textContainer.getStyle().getTextSize() * canvasWidth);
        paint.setColor(textContainer.getStyle().getColor());
        paint.setTypeface(fontLoader.loadTypeface(textContainer.getStyle().getFontName()));
        paint.setAlpha(textContainer.getStyle().getAlpha());
        paint.setShader(textContainer.getStyle().getShader());
        // Lines wrap at the canvas width and are centered, with one extra pixel added to the
        // spacing of each line.
        StaticLayout textLayout = new StaticLayout(textContainer.getText(), paint, canvasTextWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
        int textHeight = textLayout.getHeight();
        // keep the bitmap at least 13% of the available height
        int canvasTextHeight = (int) (canvasHeight * Math.max(0.13f, (1.0f * textHeight) / canvasHeight));
        // Example: a canvas 1920 high with text 150 high gives max(0.13, 0.078), so 249 px. Taller
        // text keeps its own height.
        Bitmap dest;
        if (reusable == null || reusable.getWidth() != canvasTextWidth || reusable.getHeight() != canvasTextHeight) {
            dest = Bitmap.createBitmap(canvasTextWidth, canvasTextHeight, Bitmap.Config.ARGB_8888);
        } else {
            dest = reusable;
            dest.eraseColor(Color.TRANSPARENT);
        }

        Canvas c = new Canvas(dest);
        c.save();
        if (textHeight < canvasTextHeight) {
            // Centers the text vertically; with 249 and 150 it shifts down 49 px, by integer
            // division.
            c.translate(0, (canvasTextHeight - textHeight) / 2);
        }
        textLayout.draw(c);
        c.restore();
        return dest;
    }

    public TextContainer getTextContainer() {
        return (TextContainer) this.container;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        if (bitmap != null) canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public int getWidth() {
        return (bitmap != null) ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return (bitmap != null) ? bitmap.getHeight() : 0;
    }

    public void refreshBitmap() {
        updateBitmap(true);
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
