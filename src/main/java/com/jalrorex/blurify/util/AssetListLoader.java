/*
 * Reads files and folder listings from the app's bundled assets. Every method logs a failure
 * through ErrorLogger and returns null instead of throwing.
 */
package com.jalrorex.blurify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AssetListLoader {
    private static String TAG = ErrorLogger.tagFor(AssetListLoader.class);

    public AssetListLoader() {
    }

    /**
     * Builds a file URI under the Android asset root without checking that the asset exists.
     */
    public Uri getAssetUri(String sourcePath) {
        return Uri.parse("file:///android_asset/" + sourcePath);
    }

    public Bitmap loadBitmap(Context context, String sourcePath) {
        Bitmap results = null;
        // try-with-resources closes the stream even when decoding throws; BitmapFactory also
        // returns null for data it cannot decode.
        try (InputStream ins = context.getAssets().open(sourcePath)) {
            results = BitmapFactory.decodeStream(ins);
        } catch (Exception e) {
            ErrorLogger.logExceptionWithTag(TAG, e);
        }
        return results;
    }


    public List<String> listAssets(Context context, String sourcePath) {
        List<String> results = null;
        try {
            String[] assets = context.getAssets().list(sourcePath);
            // Copies the array into a LinkedList so callers get a list they can add to or remove
            // from.
            results = new LinkedList<String>(Arrays.asList(assets));
        } catch (Exception e) {
            ErrorLogger.logExceptionWithTag(TAG, e);
        }

        return results;
    }

    /**
     * Same lookup as listAssets, but it returns the raw array.
     */
    public String[] listAssetNames(Context context, String sourcePath) {
        String[] results = null;
        try {
            results = context.getAssets().list(sourcePath);
        } catch (Exception e) {
            ErrorLogger.logExceptionWithTag(TAG, e);
        }

        return results;
    }
}
