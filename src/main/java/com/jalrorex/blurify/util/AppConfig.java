/*
 * Mutable static settings shared by the util classes; ImageViewerBuilder overwrites some of them
 * at runtime, and ImageScanner reads the folder and extension values.
 */
package com.jalrorex.blurify.util;

import java.util.Arrays;
import java.util.List;

public class AppConfig {

    public static int SPAN_COUNT = 3;
    public static int SPAN_COUNT_LANDSCAPE = 2;
    public static float SCALE_THRESHOLD = 0.1f;
    public static int GRID_PADDING = 0;
    public static String APP_FOLDER = "ImageViewer";
    public static String IMAGES_FOLDER = "Images";
    public static boolean SHOW_SETTINGS = false;
    /**
     * Comma-separated folder names, each taken relative to external storage by ImageScanner; for
     * example "Camera,Pictures" scans two folders.
     */
    static String CAMERA_FOLDER = "Camera";
    // Images extensions.
    static List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png");

}
