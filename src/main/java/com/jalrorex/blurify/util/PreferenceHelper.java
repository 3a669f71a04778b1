/*
 * Reads and writes string values in one private SharedPreferences file. The file is fetched again
 * on every call.
 */
package com.jalrorex.blurify.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Dots become underscores in the file name.
     */
    private static final String PREFS_NAME = "com.example.blurify".replace(".", "_");
    private static SharedPreferences prefs = null;

    private static void openPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        openPrefs(context);
        String result = prefs.getString(key, defaultValue);
        // Clearing the static reference after each call means no Context-bound object is kept
        // between calls.
        prefs = null;

        return result;
    }

    public static void putString(Context context, String key, String value) {
        openPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // apply writes to disk in the background and does not report failure.
        edit.apply();

        prefs = null;
    }
}
