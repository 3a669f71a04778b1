package com.jalrorex.blurify.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimationHelper {

    /**
     * Shows the view transparent, then slides it up by its own height while fading in over 100 ms.
     */
    public static void fadeIn(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);

        // Before layout the height is 0, so the slide would start at 0; posting waits for the
        // layout pass.
        if (view.getHeight() > 0) {
            slideIn(view);
        } else {
            // Wait until the view has been laid out and has a height
            view.post(new Runnable() {
                @Override
                public void run() {
                    slideIn(view);
                }
            });
        }
    }

    private static void slideIn(final View view) {

        // Start one view height below, then slide up while fading in
        view.setTranslationY(view.getHeight());
        view.animate()
                .translationY(0)
                .setDuration(100L)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        view.setVisibility(View.VISIBLE);

                        // Restore Alpha
                        view.setAlpha(1.0f);
                    }
                });
    }

    /**
     * Slides down by its height while fading out, then hides the view and resets alpha and
     * translation so a later fadeIn starts from a clean state.
     */
    public static void fadeOut(final View view) {

        // Translate down and animate alpha to 0 before gone
        view.animate()
                .translationY(view.getHeight())
                .setDuration(100L)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        view.setVisibility(View.GONE);

                        // Restore Alpha and translation
                        view.setAlpha(1.0f);
                        view.setTranslationY(0);
                    }
                });
    }
}
