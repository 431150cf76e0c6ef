// Stand-in for Google Mobile Ads (not served by any registry here): callbacks of a banner.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
