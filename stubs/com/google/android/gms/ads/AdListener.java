// Stand-in for the ad service's listener (the ads library is not served here); the callbacks are empty.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
