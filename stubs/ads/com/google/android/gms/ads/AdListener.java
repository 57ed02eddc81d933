// Stand-in for Google Mobile Ads 19.x AdListener: the callbacks of banner and interstitial ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClosed() {
    }
}
