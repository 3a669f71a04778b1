/*
 * Creates empty files under Robolectric's external storage folder and points the static
 * AppConfig.CAMERA_FOLDER at a comma-separated list. It then compares findImageFiles with the
 * expected paths as sets, so order is ignored.
 */
package com.jalrorex.blurify.util;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageScannerTest {

    private static String file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parents are made first so nested paths such as Blurify/sub/e.jpg can exist.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    /** Top level of each listed folder only; jpg, jpeg and png in any case; a listed name that is no folder is skipped. */
    @Test
    public void listsImageFilesOfTheListedFoldersOnly() throws Exception {
        String folders = AppConfig.CAMERA_FOLDER;
        AppConfig.CAMERA_FOLDER = "Blurify,Missing,BlurArt";
        String png = file("Blurify/a.PNG");
        String jpeg = file("Blurify/b.jpeg");
        String jpg = file("BlurArt/c.Jpg");
        file("Blurify/d.gif");
        file("Blurify/png");
        file("Blurify/sub/e.jpg");
        file("Other/f.jpg");
        // Missing is a plain file, not a folder.
        file("Missing");

        try {
            assertEquals(new HashSet<>(Arrays.asList(png, jpeg, jpg)),
                    new HashSet<>(new ImageScanner().findImageFiles()));
        } finally {
            // The field is shared static state, so it is restored even when the assertion fails.
            AppConfig.CAMERA_FOLDER = folders;
        }
    }
}
