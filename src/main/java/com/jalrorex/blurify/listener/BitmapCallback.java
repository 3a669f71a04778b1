/*
 * Callback pair: onStarted, and onBitmapReady with a bitmap and an untyped tag.
 */
package com.jalrorex.blurify.listener;

import android.graphics.Bitmap;

public interface BitmapCallback {

    public void onBitmapReady(Bitmap bitmap, Object tag);

    public void onStarted();

}
