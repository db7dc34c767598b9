package com.code.camsky;

/** Asked to go on matching after a reward was granted. */
public interface MatchGoonListener {
    void startMatch();
}
