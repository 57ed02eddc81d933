// Stand-in for Google Mobile Ads 19.x RewardedAdCallback: the reward, then the ad closing.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
