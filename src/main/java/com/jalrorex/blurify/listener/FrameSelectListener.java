/*
 * Callback for a chosen frame, passing its file name and list position.
 */
package com.jalrorex.blurify.listener;

public interface FrameSelectListener {
    public void onFrameSelected(String fileName, int pos);
}
