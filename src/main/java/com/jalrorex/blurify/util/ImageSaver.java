/*
 * Writes bitmaps as full-quality PNGs. saveBitmap stores them in a BlurArt folder on external
 * storage and announces the file to the media scanner. saveTempImage writes them to a temp file in
 * the activity's external cache.
 */
package com.jalrorex.blurify.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ImageSaver {

    private Activity activity;
    private Context context;

    /**
     * The context must be an Activity, because the cast fails otherwise; saveTempImage needs the
     * activity's cache folder.
     */
    public ImageSaver(Context context) {
        this.activity = (Activity) context;
        this.context = context;
    }

    // Returns the saved file's name, or null on failure
    public String saveBitmap(Bitmap finalBitmap, String fileName) {

        String savedName;

        try {

            String path = Environment.getExternalStorageDirectory().toString();
            // mkdirs also returns false when the folder already exists, so the log line alone does
            // not mean a failure.
            File file = new File(path+"/BlurArt");

            if (!file.mkdirs()) {
                ErrorLogger.logErrorWithTag("SaveAsImage","Directory Not Created");
            }

            // An empty name gets a random number from 0 to 9999, as in "BlurArt-42.png"; other
            // names just get ".png" added.
            if (fileName.isEmpty()) {
                Random random = new Random();
                fileName = "BlurArt-" + random.nextInt(10000) + ".png";
            } else {
                fileName += ".png";
            }

            file = new File(file, fileName);

            // A file with the same name is deleted first, so saving again replaces it.
            if(file.exists()) {
                if (file.delete()) {
                    ErrorLogger.logErrorWithTag("SaveAsImage", "File Deleted");
                }
            }

            FileOutputStream out = new FileOutputStream(file);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
            } finally {
                out.close();
            }

            // This broadcast asks the media scanner to index the new file so galleries can show
            // it.
            this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            savedName = fileName;
        } catch (Exception e) {
            Log.e("SaveAsImage", Log.getStackTraceString(e));
            savedName = null;
        }

        return savedName;
    }

    public String saveTempImage(Bitmap bitmap) {
        File cacheFile = null;
        String outputFilePath = null;
        try {
            // createTempFile adds a unique part between "tmp" and ".png", so calls never overwrite
            // each other.
            cacheFile = File.createTempFile("tmp", ".png", this.activity.getExternalCacheDir());
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }

        if (cacheFile != null) {
            try (FileOutputStream stream = new FileOutputStream(cacheFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Exception e) {
                e.printStackTrace();
            }

            outputFilePath = cacheFile.getAbsolutePath();
        }

        return outputFilePath;
    }
}
