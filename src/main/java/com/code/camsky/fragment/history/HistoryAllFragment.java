/*
 * Configures HistoryListFragment with its own listener key and a history tag.
 */
package com.code.camsky.fragment.history;

/** Match history, every match. */
public class HistoryAllFragment extends HistoryListFragment {
    public static final String TAG = "HistoryAllFragment";

    @Override
    protected String listenerKey() {
        return TAG;
    }

    @Override
    protected int historyTag() {
        // Tag 0 picks the full history; HistoryMissFragment passes 1 for the missed matches.
        return 0;
    }
}
