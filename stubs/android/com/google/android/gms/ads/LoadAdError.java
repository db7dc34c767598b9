/*
 * Stand-in for the Google Mobile Ads rewarded API (com.google.android.gms.ads), which no registry
 * serves at a matching version: only the members the app calls. No ad network is contacted.
 */
package com.google.android.gms.ads;

/** Why an ad did not load. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
