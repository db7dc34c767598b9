/*
 * Same shape as the newest-models page, but with the ALL card type and getALLModelList; its TAG
 * gives it a listener key distinct from NewUserFragment's.
 */
package com.code.camsky.fragment;

import com.code.camsky.adapter.CardViewAdapter;
import com.code.camsky.utils.TcpRequestHelper;

/** Feed tab, the "All" page: every model (getALLModelList). */
public class OnlineFragment extends FeedListFragment {
    public static final String TAG = "OnlineFragment";

    @Override
    protected String listenerKey() {
        return TAG;
    }

    @Override
    protected int listType() {
        return CardViewAdapter.ALL;
    }

    @Override
    protected void requestPage(int page) {
        TcpRequestHelper.getInstance().getALLModelList(page);
    }
}
