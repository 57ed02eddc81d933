// Stand-in for Google Mobile Ads 19.x InterstitialAd: loadAd makes an ad ready (onAdLoaded on the
// main thread, onAdFailedToLoad when no ad unit ID is set); show uses it up at once and reports
// onAdClosed on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(1, "Ad unit ID not set"));
            });
            return;
        }
        main.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
