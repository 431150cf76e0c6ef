// Stand-in for the in-house ads library (not served by any registry here): its interstitial is
// loaded as soon as it is asked for and used up when shown; the more-apps list is never fetched.
package com.inhouse.adslibrary;

import android.content.Context;

public class Ads_init {

    private static boolean interstitialLoaded;
    static boolean moreAppsLoaded;

    public Ads_init(Context context, String packageName, String devName) {
    }

    public void loadInterstitialAds() {
        interstitialLoaded = true;
    }

    public static boolean isLoaded() {
        return interstitialLoaded;
    }

    public static void showInterstitialAd(Context context, String packageName, String devName) {
        interstitialLoaded = false;
    }

    public static boolean isMoreAppsLoaded() {
        return moreAppsLoaded;
    }
}
