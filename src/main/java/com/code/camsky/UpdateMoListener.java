package com.code.camsky;

/** Told when a rewarded ad closes; true when the reward was earned. */
public interface UpdateMoListener {
    void updateMoState(boolean isComplete);
}
