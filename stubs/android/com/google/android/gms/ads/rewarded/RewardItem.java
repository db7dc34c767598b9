/*
 * Stand-in for the Google Mobile Ads rewarded API (com.google.android.gms.ads), which no registry
 * serves at a matching version: only the members the app calls. No ad network is contacted.
 */
package com.google.android.gms.ads.rewarded;

/** The reward a watched ad grants. */
public class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
