// Stand-in for the ad service's interstitial (the ads library is not served here). loadAd makes it loaded
// when an ad unit id is set; show, when loaded, closes it at once, as if the user dismissed the ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // In this stub, a missing ad unit id just leaves the ad unloaded, where the ads library
        // throws IllegalStateException. Otherwise, onAdLoaded fires at once rather than after an
        // asynchronous load.
        if (adUnitId != null) {
            loaded = true;
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
