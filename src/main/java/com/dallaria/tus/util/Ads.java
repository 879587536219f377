/*
 * Manages the app's AdMob ads through static state. initialize sets up the SDK, fetches the
 * rewarded video instance and starts loading one interstitial. The banner methods load a request
 * into an AdView found in the given activity's layout. showInterstitial shows the interstitial
 * when it is ready and queues the next load. Every request registers a test device.
 */
package com.dallaria.tus.util;

import android.app.Activity;

import com.dallaria.tus.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class Ads {
    /**
     * Stays null until initialize runs; showInterstitial treats null as a cue to initialize.
     */
    private static InterstitialAd mInterstitial;
    public static RewardedVideoAd mRewardedVideoAd;

    public static void initialize(final Activity activity) {
        MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID");
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mInterstitial = new InterstitialAd(activity);
        mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitial.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    public static void showBanner(final Activity activity) {
        // Expects the activity's layout to contain ads_Banner2; showBannerMain does the same with
        // ads_Banner.
        AdView mAdView2 = activity.findViewById(R.id.ads_Banner2);
        AdRequest adRequest2 = new
                AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView2.loadAd(adRequest2);
    }

    public static void showBannerMain(final Activity activity) {
        AdView mAdView2 = activity.findViewById(R.id.ads_Banner);
        AdRequest adRequest2 = new
                AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView2.loadAd(adRequest2);
    }

    public static void showInterstitial(final Activity activity) {
        // Showing is skipped while the load is unfinished, so a call can pass with no ad shown.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        // A fresh load is requested after every call, whether or not an ad was shown, so one can
        // be ready next time. Without an instance, the whole setup runs instead.
        if (mInterstitial != null)
            mInterstitial.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        else
            initialize(activity);
    }
}
