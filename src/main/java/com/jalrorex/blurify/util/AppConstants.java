/*
 * Fixed colours and asset sub-paths for sticker groups, all computed once when the class loads.
 */
package com.jalrorex.blurify.util;

import android.graphics.Color;

import java.io.File;

public class AppConstants {

    /**
     * Color.parseColor turns the hex string into a packed ARGB int once, at class initialisation.
     */
    public static final int PRIMARY_COLOR = Color.parseColor("#03A9F4");

    public static final int WHITE_COLOR = Color.parseColor("#FFFFFF");

    /**
     * Each path is relative to the asset root, joined with the platform separator, so it can be
     * passed to AssetListLoader as a source path.
     */
    public static final String STICKER_ANIMALS_DIR = "sticker" + File.separator + "animals";
    public static final String STICKER_EMOJI_DIR = "sticker" + File.separator + "emoji";
    public static final String STICKER_EMOTICONS_DIR = "sticker" + File.separator + "emoticons";
    public static final String STICKER_FOOD_DIR = "sticker" + File.separator + "food";
    public static final String STICKER_LOVE_DIR = "sticker" + File.separator + "love";
    public static final String STICKER_PEOPLE_DIR = "sticker" + File.separator + "people";
    public static final String STICKER_SYMBOL_DIR = "sticker" + File.separator + "symbol";

}
