// Stand-in for the Google Mobile Ads (AdMob) SDK entry point: there is no ad network here,
// so initialising only records the app id.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
