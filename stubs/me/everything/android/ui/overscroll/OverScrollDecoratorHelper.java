// Stand-in for the over-scroll bounce library: dragging a list past either end moves it by a
// damped amount, and it springs back on release; scrolling inside still works as usual.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public final class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /** Share of the finger's travel the view follows once it is past an end. */
    private static final float DAMPING = 1f / 3f;
    private static final long SPRING_BACK_MS = 200;

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        decorate(recyclerView, orientation == ORIENTATION_HORIZONTAL);
    }

    public static void setUpOverScroll(HorizontalScrollView scrollView) {
        decorate(scrollView, true);
    }

    private static void decorate(View view, boolean horizontal) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new BounceListener(horizontal));
    }

    private static final class BounceListener implements View.OnTouchListener {
        private final boolean horizontal;
        private boolean tracking;
        private float lastPosition;

        BounceListener(boolean horizontal) {
            this.horizontal = horizontal;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float position = horizontal ? event.getRawX() : event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().cancel();
                    tracking = true;
                    lastPosition = position;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (!tracking) {
                        // The DOWN went to a child; the list took the gesture over later.
                        tracking = true;
                        lastPosition = position;
                        return false;
                    }
                    float delta = position - lastPosition;
                    lastPosition = position;
                    float offset = translation(v);
                    if (offset == 0f) {
                        // Finger moving back (delta < 0) scrolls forward (direction +1).
                        int direction = delta < 0 ? 1 : -1;
                        if (delta == 0f || canScroll(v, direction)) {
                            return false;
                        }
                    }
                    float next = offset + delta * DAMPING;
                    if (offset != 0f && Math.signum(next) != Math.signum(offset)) {
                        next = 0f; // dragged back past the resting place: scroll normally again
                    }
                    setTranslation(v, next);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    tracking = false;
                    if (translation(v) != 0f) {
                        if (horizontal) {
                            v.animate().translationX(0f).setDuration(SPRING_BACK_MS).start();
                        } else {
                            v.animate().translationY(0f).setDuration(SPRING_BACK_MS).start();
                        }
                    }
                    return false; // the view still ends its own drag
                }
                default:
                    return false;
            }
        }

        private boolean canScroll(View v, int direction) {
            return horizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction);
        }

        private float translation(View v) {
            return horizontal ? v.getTranslationX() : v.getTranslationY();
        }

        private void setTranslation(View v, float value) {
            if (horizontal) {
                v.setTranslationX(value);
            } else {
                v.setTranslationY(value);
            }
        }
    }
}
