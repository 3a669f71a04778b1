/*
 * Keeps the current page and the pages to its left sliding normally at full size. The page coming
 * in from the right stays fixed behind them, growing from 0.75 to full scale as it fades in, and
 * pages past position 1 keep the base reset with alpha 0.
 */
package com.ToxicBakery.viewpager.transforms;

import android.view.View;

public class ZoomOutTransformer extends BaseTransformer {

    @Override
    protected void transformItem(View view, float position) {
        if (position <= 0) {
            view.setTranslationX(0);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // Position 0.5 gives scale 0.875 and alpha 0.5.
            float scaleFactor = .75f + (1 - Math.abs(position)) * .25f;
            float alpha = 1 - position;
            float pivotY = 0.5f * view.getHeight();
            float translation = view.getWidth() * -position;
            view.setAlpha(alpha);
            view.setPivotY(pivotY);
            view.setTranslationX(translation);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    @Override
    protected boolean isTranslationEnabled() {
        return true;
    }
}
