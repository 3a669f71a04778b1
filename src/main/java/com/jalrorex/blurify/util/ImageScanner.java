/*
 * Lists image files found directly inside each configured camera folder under external storage. It
 * does not search subfolders.
 */
package com.jalrorex.blurify.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImageScanner {

    public ArrayList<String> findImageFiles() {
        ArrayList<String> items = new ArrayList<>();

        // Each comma-separated entry is scanned on its own; a missing folder or an empty one is
        // skipped.
        for (String dir : AppConfig.CAMERA_FOLDER.split(",")) {
            String absolutePath = Environment.getExternalStorageDirectory() + File.separator + dir;

            File file = new File(absolutePath);

            if (!file.isDirectory()) continue;

            File[] files = file.listFiles();

            if (files == null || files.length <= 0) continue;

            for (File item : files) {
                String path = item.getAbsolutePath();
                if (isImageFile(path)) {
                    items.add(path);
                }
            }
        }

        return items;
    }

    /**
     * The extension is the text after the last dot, compared in lowercase, so "IMG_1.JPG" matches
     * "jpg".
     */
    private boolean isImageFile(String path) {
        // Get the extension of the file.
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length());
        // Check if the extension is in the list of extensions.
        return AppConfig.IMAGE_EXTENSIONS.contains(ext.toLowerCase(Locale.getDefault()));
    }
}
