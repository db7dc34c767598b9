package com.code.camsky.fragment.history;

/** Match history, the matches that did not turn into a call. */
public class HistoryMissFragment extends HistoryListFragment {
    public static final String TAG = "HistoryMissFragment";

    @Override
    protected String listenerKey() {
        return TAG;
    }

    @Override
    protected int historyTag() {
        return 1;
    }
}
