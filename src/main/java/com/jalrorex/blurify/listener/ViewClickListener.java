/*
 * Callback reporting a clicked view together with an integer position.
 */
package com.jalrorex.blurify.listener;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View v, int pos);
}
