// Stand-in for AdMob's rewarded video ad: only whether one is loaded.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {

    boolean isLoaded();
}
