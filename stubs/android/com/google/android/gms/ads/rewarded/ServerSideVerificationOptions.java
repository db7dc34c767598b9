/*
 * Stand-in for the Google Mobile Ads rewarded API (com.google.android.gms.ads), which no registry
 * serves at a matching version: only the members the app calls. No ad network is contacted.
 */
package com.google.android.gms.ads.rewarded;

/** Data the ad network would hand to the app's server with a reward. */
public class ServerSideVerificationOptions {
    private final String customData;

    private ServerSideVerificationOptions(String customData) {
        this.customData = customData;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String customData = "";

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(customData);
        }
    }
}
