/*
 * The chat's emotion panel: a grid of emoticons (Unicode characters) with a delete cell at the end.
 * Taps go to GlobalOnItemClickManagerUtils, which writes into the chat's input field.
 */
package com.code.camsky.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.code.camsky.R;
import com.code.camsky.utils.GlobalOnItemClickManagerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Emoticon panel fragment; each cell's tap is handled by the shared listener from
 * GlobalOnItemClickManagerUtils.
 */
public class ChatEmotionFragment extends Fragment {
    /**
     * The grid's emoticons in display order, one string per cell; the delete cell is appended
     * after them in onCreateView.
     */
    private static final String[] EMOTIONS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF39", "\uD83C\uDF89",
            "\uD83D\uDD25", "\uD83D\uDC8B"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
        GridView gridView = view.findViewById(R.id.gv_emotion);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list whose add would
        // throw UnsupportedOperationException.
        List<String> items = new ArrayList<>(Arrays.asList(EMOTIONS));
        // The delete marker goes last, so with twenty emoticons it is cell 20 (0-based) of 21.
        items.add(GlobalOnItemClickManagerUtils.DELETE);
        // Each item is shown as text in tv_emotion of item_chat_emotion, using the item's
        // toString.
        gridView.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.item_chat_emotion, R.id.tv_emotion, items));
        // One shared listener from the singleton handles every cell, the delete one included, so
        // what a tap does is decided there.
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance().getOnItemClickListener());
        return view;
    }
}
