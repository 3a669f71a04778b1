/*
 * Callback for a chosen sticker; StickerAdapter passes the directory-joined path and position.
 */
package com.jalrorex.blurify.listener;

public interface StickerSelectListener {

    public void onStickerSelected(String path, int pos);

}
