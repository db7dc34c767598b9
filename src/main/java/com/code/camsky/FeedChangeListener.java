package com.code.camsky;

/** Told when a feed page has changed, so the feed tab can restart its auto-match countdown. */
public interface FeedChangeListener {
    void change(boolean result);
}
