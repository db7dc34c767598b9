package com.code.camsky;

/** Told to show a badge count on a tab (tab index, count). */
public interface UpdateRedListener {
    void updateRed(int tab, int count);
}
