/*
 * One page of the match history: the users this user was matched with, newest first, from the
 * server's history list. Only the page in front listens for the list (MainService hands it to the
 * first history page it finds), so each page registers while it is resumed and asks for its first
 * page then; scrolling to the end asks for the next page until one comes back empty.
 */
package com.code.camsky.fragment.history;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.code.camsky.R;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import batprotobuf.StrangerFinder;

public abstract class HistoryListFragment extends Fragment implements MainService.ResDataListener {
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is told
     * afterwards.
     */
    private final List<StrangerFinder.match_history> rows = new ArrayList<>();
    private HistoryAdapter adapter;
    private TextView emptyTv;
    /**
     * The page to ask for next. It starts at 1, is reset by refresh and goes up by one with each
     * reply.
     */
    private int page = 1;
    private boolean isLoading;
    /**
     * Turns false once a reply comes back empty, which stops further scroll loads until refresh.
     */
    private boolean hasMore = true;

    /** The key this page listens under. */
    protected abstract String listenerKey();

    /** The history's tag sent with the request: 0 every match, 1 the missed ones. */
    protected abstract int historyTag();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyTv = view.findViewById(R.id.history_empty);
        RecyclerView list = view.findViewById(R.id.history_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new HistoryAdapter(rows);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 reacts only to downward scrolls, and canScrollVertically(1) false means
                // the end is reached. The two flags keep one request in flight and stop requests
                // after the last page.
                if (dy > 0 && !rv.canScrollVertically(1) && !isLoading && hasMore) {
                    load();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this page reloads from page 1, so the first reply replaces any rows left
        // from earlier.
        MainService.setDataListener(this, listenerKey());
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainService.closeListener(listenerKey());
    }

    /** Loads the history again from its first page. */
    public void refresh() {
        page = 1;
        hasMore = true;
        load();
    }

    /**
     * isLoading is set before the request and cleared by the reply or by Error.
     */
    private void load() {
        isLoading = true;
        TcpRequestHelper.getInstance().getMatchHistoryList(page, historyTag());
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        if (!(data instanceof StrangerFinder.match_history_list_ack) || getActivity() == null) {
            return;
        }
        // Read on the calling thread; only the list and view changes run on the UI thread.
        final List<StrangerFinder.match_history> list = ((StrangerFinder.match_history_list_ack) data).getListList();
        getActivity().runOnUiThread(() -> {
            if (adapter == null) {
                return;
            }
            // page is still the requested page here, so 1 means a fresh load and the old rows are
            // dropped before adding.
            if (page == 1) {
                rows.clear();
            }
            rows.addAll(list);
            adapter.notifyDataSetChanged();
            hasMore = !list.isEmpty();
            // For example, after refresh the page 1 reply makes page 2 the next request. An empty
            // reply still increments page, but hasMore then blocks further loads.
            page++;
            isLoading = false;
            emptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void ResNoData(String code, boolean state, Object targetImpl) {
        // the history was cleared on the server
        if ("a7778ca4".equals(code) && getActivity() != null) {
            // Reloading from page 1 means the first reply replaces every row.
            getActivity().runOnUiThread(this::refresh);
        }
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        // Clears only the flag, so a later scroll can retry the same page; page and rows stay as
        // they were.
        isLoading = false;
    }

    private static class HistoryAdapter extends BaseQuickAdapter<StrangerFinder.match_history, BaseViewHolder> {
        HistoryAdapter(List<StrangerFinder.match_history> data) {
            super(R.layout.item_match_history, data);
        }

        /**
         * Fills one row: avatar, name, the time multiplied by 1000L before formatting, and the
         * duration or missed text.
         */
        @Override
        protected void convert(BaseViewHolder helper, StrangerFinder.match_history item) {
            UserNameUtils.getInstance().showAvatar(helper.getView(R.id.history_avatar_iv), item.getAvatar(),
                    item.getName(), item.getGender(), mContext);
            ((TextView) helper.getView(R.id.history_name_tv)).setText(item.getName());
            ((TextView) helper.getView(R.id.history_time_tv)).setText(
                    DateFormat.format("yyyy-MM-dd HH:mm", item.getTime() * 1000L));
            TextView stateTv = helper.getView(R.id.history_state_tv);
            if (item.getDuration() > 0) {
                // Shown as duration/60 and duration%60. For example, 125 gives 02:05; %02d widens
                // for larger values, so 6000 gives 100:00.
                stateTv.setText(String.format(Locale.US, "%02d:%02d", item.getDuration() / 60, item.getDuration() % 60));
            } else {
                // A zero or negative duration shows the missed text.
                stateTv.setText(R.string.history_missed);
            }
        }
    }
}
