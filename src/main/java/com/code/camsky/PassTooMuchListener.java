package com.code.camsky;

/** Told when the user has passed on too many offers in a row. */
public interface PassTooMuchListener {
    void passTooMuch();
}
