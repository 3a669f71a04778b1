/*
 * Loads typefaces from the app's fonts asset folder and caches them by file name, so each font
 * file is read once per provider. The list of font names is fetched once, in the constructor.
 */
package com.jalrorex.blurify.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.jalrorex.blurify.util.AssetListLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider {

    private final Resources resources;
    private final Map<String, Typeface> typefaceCache;
    private final List<String> fontNames;

    public FontProvider(Context context, Resources resources) {
        this.resources = resources;
        AssetListLoader assetListLoader = new AssetListLoader();
        typefaceCache = new HashMap<String, Typeface>();
        fontNames = assetListLoader.listAssets(context, "fonts");
    }

    /**
     * A null or empty name gives the system default. Any other name is resolved under fonts/ and
     * kept in the cache, so a second call with the same name returns the same Typeface.
     */
    public Typeface loadTypeface(String fontName) {
        if (TextUtils.isEmpty(fontName))
            return Typeface.DEFAULT;
        else {
            if (typefaceCache.get(fontName) == null)
                typefaceCache.put(fontName, Typeface.createFromAsset(resources.getAssets(), "fonts/" + fontName));
            return typefaceCache.get(fontName);
        }
    }

    public List<String> getFontNames() {
        return fontNames;
    }

    public String getDefaultFontName() {
        return "font_01.ttf";
    }

}
