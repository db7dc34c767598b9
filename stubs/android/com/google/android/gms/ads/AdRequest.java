/*
 * Stand-in for the Google Mobile Ads rewarded API (com.google.android.gms.ads), which no registry
 * serves at a matching version: only the members the app calls. No ad network is contacted.
 */
package com.google.android.gms.ads;

/** An ad request; the stand-in carries nothing in it. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
