package com.code.camsky;

/** Told when a match has turned into a call, so the match home can stop its own work. */
public interface CallSuccessListener {
    void callSuccess();
}
