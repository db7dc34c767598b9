/*
 * The match history page of the main screen: two tabs, every match and the missed ones, each a
 * HistoryListFragment in a pager.
 */
package com.code.camsky.fragment.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.code.camsky.R;
import com.code.camsky.adapter.FeedsVpAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager's current item is the only tab state kept. The two labels move it by click and show it
 * by colour.
 */
public class MatchHistoryFragment extends Fragment {
    public static final String TAG = "MatchHistoryFragment";

    private ViewPager pager;
    private TextView allTv;
    private TextView missTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views exist only once onCreateView has inflated fragment_match_history, so they
        // are looked up here and not earlier.
        pager = view.findViewById(R.id.history_vp);
        allTv = view.findViewById(R.id.history_all_tv);
        missTv = view.findViewById(R.id.history_miss_tv);
        // The order of the pages fixes the tab indices: 0 is HistoryAllFragment and 1 is
        // HistoryMissFragment, the same numbers the clicks and showTab use.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new HistoryAllFragment());
        pages.add(new HistoryMissFragment());
        // The child fragment manager keeps the pages within this fragment's lifecycle.
        pager.setAdapter(new FeedsVpAdapter(getChildFragmentManager(), pages));
        allTv.setOnClickListener(v -> pager.setCurrentItem(0));
        missTv.setOnClickListener(v -> pager.setCurrentItem(1));
        // Both swipes and label clicks end in onPageSelected, so the colours follow either way.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // The first page is shown without a page-change event, so its colours are set here by
        // hand.
        showTab(0);
    }

    /**
     * The label of the selected position gets color_323232 and the other gets color_B4B4B4. For
     * example, position 1 darkens missTv and greys allTv.
     */
    private void showTab(int position) {
        allTv.setTextColor(ContextCompat.getColor(requireContext(), position == 0 ? R.color.color_323232 : R.color.color_B4B4B4));
        missTv.setTextColor(ContextCompat.getColor(requireContext(), position == 1 ? R.color.color_323232 : R.color.color_B4B4B4));
    }
}
