package com.code.camsky;

/** Told when a new story video has been saved as a cover. */
public interface UpdateStoryListener {
    void updateSuccess(int coverId, String storyUrl);
}
