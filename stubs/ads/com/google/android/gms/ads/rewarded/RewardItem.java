// Stand-in for Google Mobile Ads 19.x RewardItem: the reward the user earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
