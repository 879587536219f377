// Stand-in for AdMob's entry point: initialisation does nothing, and the rewarded video ad it
// hands out is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static final RewardedVideoAd NEVER_LOADED = new RewardedVideoAd() {
        @Override
        public boolean isLoaded() {
            return false;
        }
    };

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return NEVER_LOADED;
    }
}
