/*
 * Supplies FeedListFragment with what makes it the newest-models page: a listener key of its own,
 * the NEW card type of CardViewAdapter, and a page request sent through TcpRequestHelper.
 */
package com.code.camsky.fragment;

import com.code.camsky.adapter.CardViewAdapter;
import com.code.camsky.utils.TcpRequestHelper;

/** Feed tab, the "New" page: the newest models (getNewModelList). */
public class NewUserFragment extends FeedListFragment {
    public static final String TAG = "NewUserFragment";

    @Override
    protected String listenerKey() {
        return TAG;
    }

    @Override
    protected int listType() {
        return CardViewAdapter.NEW;
    }

    @Override
    protected void requestPage(int page) {
        TcpRequestHelper.getInstance().getNewModelList(page);
    }
}
