/*
 * Feed's Hot page: FeedListFragment does the paging and display, and this subclass supplies its
 * TAG listener key, the HOT card type and the hot-model page request.
 */
package com.code.camsky.fragment;

import com.code.camsky.adapter.CardViewAdapter;
import com.code.camsky.utils.TcpRequestHelper;

/** Feed tab, the "Hot" page: the popular models (getHotModelList). */
public class CardHostFragment extends FeedListFragment {
    public static final String TAG = "CardHostFragment";

    @Override
    protected String listenerKey() {
        return TAG;
    }

    @Override
    protected int listType() {
        return CardViewAdapter.HOT;
    }

    @Override
    protected void requestPage(int page) {
        TcpRequestHelper.getInstance().getHotModelList(page);
    }
}
