/*
 * Fluent launcher for the image grid screen; each setter writes straight into AppConfig's static
 * fields and returns the builder.
 */
package com.jalrorex.blurify.util;

import android.app.Activity;
import android.content.Intent;

import com.jalrorex.blurify.design.GridViewImageActivity;

public class ImageViewerBuilder {
    private Activity activity;
    private ImageViewerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ImageViewerBuilder create(Activity activity) {
        return new ImageViewerBuilder(activity);
    }

    /**
     * The change is global and lasts beyond this builder, so every later ImageScanner scan uses
     * it.
     */
    public ImageViewerBuilder setCameraFolder(String cameraFolder) {
        AppConfig.CAMERA_FOLDER = cameraFolder;
        return this;
    }

    public ImageViewerBuilder setAppFolder(String appFolder) {
        AppConfig.APP_FOLDER = appFolder;
        return this;
    }

    public ImageViewerBuilder setShowSettings(boolean showSettings) {
        AppConfig.SHOW_SETTINGS = showSettings;
        return this;
    }

    /**
     * Setters must be called before this, since the started activity only sees the values
     * AppConfig holds then.
     */
    public void launch() {
        Intent intent = new Intent(this.activity, GridViewImageActivity.class);
        this.activity.startActivity(intent);
    }
}
