/*
 * Stand-in for the Google Mobile Ads rewarded API (com.google.android.gms.ads), which no registry
 * serves at a matching version: only the members the app calls. No ad network is contacted.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Told when the user has watched a rewarded ad to its end. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
