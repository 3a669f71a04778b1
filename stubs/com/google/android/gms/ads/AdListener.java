// Stand-in for the Google Mobile Ads (AdMob) listener: empty callbacks the screens override.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
