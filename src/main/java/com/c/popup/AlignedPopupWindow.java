/*
 * Shows a popup placed next to an anchor view, using one vertical and one horizontal position code
 * plus an extra offset. It measures the content first so the codes can shift the popup by its own
 * size. It then shows the popup either as a drop-down kept within the screen or at a window
 * location without clipping.
 */
package com.c.popup;

import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AlignedPopupWindow extends PopupWindow {
     public void showAtAnchor(View anchor, int vertPos, int horizPos) {
        showAtAnchor(anchor, vertPos, horizPos, 0, 0);
    }

     public void showAtAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        showAligned(anchor, vertPos, horizPos, x, y, true);
    }

    public void showAligned(View anchor, int vertPos, int horizPos, int x, int y, boolean coercedToScreen) {
        setClippingEnabled(coercedToScreen);
        View viewContent = getContentView();
        // Measured up front because the popup is not yet laid out, and its size is needed for the
        // offsets below.
        viewContent.measure(measureSpecFor(getWidth()), measureSpecFor(getHeight()));
        int width = viewContent.getMeasuredWidth(), height = viewContent.getMeasuredHeight();

        if (!coercedToScreen) {
            int[] location = new int[2];
            // Converts to window coordinates and adds the anchor's height, so x and y start at the
            // anchor's bottom-left corner, the same origin a drop-down uses.
            anchor.getLocationInWindow(location);

            x += location[0];
            y += location[1] + anchor.getHeight();
        }

        // 0: centred on the anchor, 1: above it, 3: top edges aligned, 4: bottom edges aligned, else below it
        switch (vertPos) {
            case 0:
                // With a popup 100 high and an anchor 40 high, y drops by 50 + 20 = 70, which puts
                // both centres on one line.
                y -= height / 2 + anchor.getHeight() / 2;
                break;
            case 1:
                y -= height + anchor.getHeight();
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= height;
                break;
        }

        // 0: centred on the anchor, 1: left of it, 2: right of it, 4: right edges aligned, else left edges aligned
        switch (horizPos) {
            case 0:
                x += anchor.getWidth() / 2 - width / 2;
                break;
            case 1:
                x -= width;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x -= width - anchor.getWidth();
                break;
        }

        if (coercedToScreen)
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);

        else
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static int measureSpecFor(int size) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), modeFor(size));
    }

    private static int modeFor(int size) {
        // WRAP_CONTENT measures with no limit; any other value is taken as an exact size.
        switch (size) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return View.MeasureSpec.UNSPECIFIED;
            default:
                return View.MeasureSpec.EXACTLY;
        }
    }
}
