/*
 * Gives each class a log tag prefixed with "wat_" and sends errors and stack traces to Logcat.
 * Untagged messages use one fixed shared tag.
 */
package com.jalrorex.blurify.util;

import android.util.Log;

public class ErrorLogger {
    private static final int PREFIX_LENGTH = "wat_".length();

    /**
     * Names of more than 19 characters are cut to 18, so the tag is at most 22 characters;
     * "AssetListLoader" becomes "wat_AssetListLoader".
     */
    private static String truncateTag(String tag) {
        return tag.length() > 23 - PREFIX_LENGTH ? "wat_" + tag.substring(0, 23 - PREFIX_LENGTH - 1) : "wat_" + tag;
    }

    public static String tagFor(Class cls) {
        return truncateTag(cls.getSimpleName());
    }

    public static void logDebug(String message) {
        Log.d("TAG_DATA", message);
    }

    public static void logExceptionWithTag(String tag, Exception e) {
        logErrorWithTag(tag, Log.getStackTraceString(e));
    }

    public static void logException(Exception e) {
        logErrorWithTag("TAG_DATA", Log.getStackTraceString(e));
    }

    public static void logErrorWithTag(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String message) {
        logErrorWithTag("TAG_DATA", message);
    }
}
