// Stand-in for the Google Mobile Ads (AdMob) banner size; a width of -1 means the full width.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
