// Stand-in for the Google Mobile Ads (AdMob) banner size; a width of FULL_WIDTH means the full width.
package com.google.android.gms.ads;

public final class AdSize {
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
