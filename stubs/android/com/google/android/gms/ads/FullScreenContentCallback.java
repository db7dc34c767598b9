/*
 * Stand-in for the Google Mobile Ads rewarded API (com.google.android.gms.ads), which no registry
 * serves at a matching version: only the members the app calls. No ad network is contacted.
 */
package com.google.android.gms.ads;

/** Told when a full-screen ad closes. */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
