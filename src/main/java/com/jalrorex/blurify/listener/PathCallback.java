/*
 * Callback delivering a chosen Path together with its position.
 */
package com.jalrorex.blurify.listener;

import android.graphics.Path;

public interface PathCallback {

    void onPathSelected(Path path, int position);

}
