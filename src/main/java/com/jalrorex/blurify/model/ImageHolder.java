package com.jalrorex.blurify.model;

import android.graphics.Bitmap;

/**
 * The one picture shared by all screens. A freshly loaded picture is unsaved and still has to be
 * fitted to the work area once; any later setBitmap stores an edit, so the picture is unsaved
 * again until the save screen marks it saved.
 */
public class ImageHolder {
    private static ImageHolder instance;

    private Bitmap bitmap;
    // size of the work area
    private int width, height;
    private boolean imageLoaded;
    private boolean saved;
    private boolean cacheEnabled;

    private ImageHolder() {
    }

    public static synchronized ImageHolder getInstance() {
        if (instance == null) {
            instance = new ImageHolder();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Clears the loaded flag, so only the first bitmap after setImageLoaded(true) gets fitted.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageLoaded = false;
        this.saved = false;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
