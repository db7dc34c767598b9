/*
 * One feed page of the feed tab: a two-column grid of model cards (CardViewAdapter) filled from a
 * model list the server sends. The first page is asked for when the page is created and on
 * startRefresh (also a pull on the list); the next one when the list is scrolled to its end, until a page comes back empty.
 * Tapping a card opens the model's video (video covers) or the model's profile.
 */
package com.code.camsky.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.FeedChangeListener;
import com.code.camsky.R;
import com.code.camsky.activity.ModelDetailActivity;
import com.code.camsky.activity.camera.VideoInfoShowActivity;
import com.code.camsky.adapter.CardViewAdapter;
import com.code.camsky.bean.CardViewBean;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.UiChangeControlUtils;
import com.code.library.utils.AppManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import batprotobuf.Modstage;

public abstract class FeedListFragment extends Fragment implements MainService.ResDataListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar loadingPb;
    private TextView emptyTv;
    private CardViewAdapter adapter;
    private final List<CardViewBean> cards = new ArrayList<>();
    /** The page asked for next. */
    private int page = 1;
    private boolean isLoading;
    private boolean hasMore = true;

    /** The key this page listens under; MainService hands the page's lists to it. */
    protected abstract String listenerKey();

    /** CardViewAdapter.ALL, HOT or NEW. */
    protected abstract int listType();

    /** Sends the request for one page of the list. */
    protected abstract void requestPage(int page);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.feed_refresh);
        refreshLayout.setOnRefreshListener(layout -> startRefresh());
        recyclerView = view.findViewById(R.id.feed_list);
        loadingPb = view.findViewById(R.id.feed_loading);
        emptyTv = view.findViewById(R.id.feed_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        adapter = new CardViewAdapter(R.layout.item_card_view, cards, requireContext(), requireActivity(), listType());
        adapter.setOnItemClickListener((a, v, position) -> openCard(cards.get(position)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && !isLoading && hasMore) {
                    load();
                }
            }
        });
        MainService.setDataListener(this, listenerKey());
        startRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainService.closeListener(listenerKey());
    }

    /** Loads the list again from its first page. */
    public void startRefresh() {
        page = 1;
        hasMore = true;
        load();
    }

    /** Ends the loading state of the page and a pull's refresh. */
    public void completeRefreshOrLoadMore() {
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (loadingPb != null) {
            loadingPb.setVisibility(View.GONE);
        }
    }

    private void load() {
        isLoading = true;
        if (loadingPb != null) {
            loadingPb.setVisibility(View.VISIBLE);
        }
        requestPage(page);
    }

    private void openCard(CardViewBean card) {
        Intent intent;
        if (card.getCate() == CardViewBean.VIDEO && !card.getCoverUrl().isEmpty()) {
            intent = new Intent(requireContext(), VideoInfoShowActivity.class);
            intent.putExtra("video_url", card.getCoverUrl());
            intent.putExtra("uid", card.getUid());
            intent.putExtra("name", card.getName());
            intent.putExtra("avatar", card.getAvatar());
            intent.putExtra("status", card.getStatus());
            intent.putExtra("age", card.getBirthday());
            intent.putExtra("userType", 3);
        } else {
            intent = new Intent(requireContext(), ModelDetailActivity.class);
            intent.putExtra("modelUid", card.getUid());
        }
        AppManager.getAppManager().simpleStartActivity(requireContext(), intent);
    }

    /** The cards of a model list reply, or null for any other reply. */
    private static List<Modstage.mod_card> cardsOf(Object data) {
        if (data instanceof Modstage.mod_list_with_redirect) {
            return ((Modstage.mod_list_with_redirect) data).getListList();
        } else if (data instanceof Modstage.online_mod_list) {
            return ((Modstage.online_mod_list) data).getListList();
        } else if (data instanceof Modstage.mod_list) {
            return ((Modstage.mod_list) data).getListList();
        }
        return null;
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        final List<Modstage.mod_card> list = cardsOf(data);
        if (list == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (adapter == null) {
                return;
            }
            if (page == 1) {
                cards.clear();
            }
            for (Modstage.mod_card card : list) {
                cards.add(new CardViewBean(card));
            }
            adapter.notifyDataSetChanged();
            hasMore = !list.isEmpty();
            page++;
            completeRefreshOrLoadMore();
            emptyTv.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            FeedChangeListener feedListener = UiChangeControlUtils.Companion.getFeedListener();
            if (feedListener != null) {
                feedListener.change(true);
            }
        });
    }

    @Override
    public void ResNoData(String code, boolean state, Object targetImpl) {
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::completeRefreshOrLoadMore);
        }
    }
}
