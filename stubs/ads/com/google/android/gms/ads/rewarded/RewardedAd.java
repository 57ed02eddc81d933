// Stand-in for Google Mobile Ads 19.x RewardedAd: loadAd makes the ad ready (callback on the main
// looper; a failure when no ad unit ID is set); show plays it at once: the user earns a reward of
// 1, then the ad closes. Like the real one, a RewardedAd is shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> callback.onRewardedAdFailedToLoad(new LoadAdError(1, "Ad unit ID not set")));
            return;
        }
        main.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        callback.onUserEarnedReward(() -> 1);
        callback.onRewardedAdClosed();
    }
}
