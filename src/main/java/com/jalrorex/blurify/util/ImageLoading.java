package com.jalrorex.blurify.util;

import com.bumptech.glide.request.RequestOptions;

public class ImageLoading {

    /**
     * Centre-crops the picture to fill its cell.
     */
    public static final RequestOptions CROP = RequestOptions.centerCropTransform();
}
