// Stand-in for Google Mobile Ads (not served by any registry here): what a watched video earns.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
