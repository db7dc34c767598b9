package com.code.camsky;

import com.google.android.gms.ads.rewarded.RewardedAd;

/** The choice made on the rewarded-ad offer: watch the loaded ad, buy coins, or cancel. */
public interface MoChooseListener {
    void toMo(RewardedAd rewardedAd);

    void onBuy();

    void cancel();
}
