// Stand-in for the ads SDK's MobileAds, compiled with the app: no ad service is reached here.
// Ads load at once on the main looper, unless a test itself sets loadDelayMillis to see what the
// app does when no ad loads in time.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static long loadDelayMillis;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad each call, unlike the SDK's singleton.
        return new RewardedVideoAd();
    }
}
