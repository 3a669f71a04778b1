/*
 * Renders a drawable resource into a bitmap of the drawable's own size, for code that needs a
 * Bitmap rather than a Drawable.
 */
package com.jalrorex.blurify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

public class DrawableLoader {

    /**
     * Draws the drawable, vector ones included, at its intrinsic size into a new bitmap.
     */
    public static Bitmap loadBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, which start empty, so without this step the
        // bitmap would stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
