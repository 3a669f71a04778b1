/*
 * Sets each ViewPager page's look in three steps: applyBaseProperties clears rotation, scale,
 * pivot and vertical shift, then the subclass's transformItem adds its effect, then
 * applyExtraProperties runs as an empty hook for subclasses. The reset runs first on every call,
 * so a subclass only needs to set what it changes.
 */
package com.ToxicBakery.viewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BaseTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        applyBaseProperties(view, position);

        transformItem(view, position);

        applyExtraProperties(view, position);
    }

    protected boolean isFadeEnabled() {
        return true;
    }

    protected boolean isTranslationEnabled() {
        return false;
    }

    protected abstract void transformItem(View view, float position);

    protected void applyBaseProperties(View view, float position) {
        final float width = view.getWidth();

        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        // Unless translation is enabled, this cancels the pager's own slide so every page stays in
        // place: width 1080 at position 0.5 gives -540.
        final float translation = isTranslationEnabled() ? 0 : -width * position;
        view.setTranslationX(translation);


        if (isFadeEnabled()) {
            final float alpha = position <= -1f || position >= 1f ? 0f : 1f;
            view.setAlpha(alpha);
        } else {
            view.setAlpha(1);
        }
    }

    protected void applyExtraProperties(View view, float position) {

    }
}
