package com.code.camsky;

/** Told when an entry of the user's cover list changes (type of change, its position). */
public interface CoverChangeListener {
    void dataChange(int type, int position);
}
