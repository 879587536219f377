// Stand-in for AdMob's interstitial ad: never loads, so there is never anything to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("InterstitialAd", "loadAd(" + adUnitId + "): no ad service here, nothing loads.");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
