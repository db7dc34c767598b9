/*
 * Creates its RecyclerView in code and adds it as the frame's only child, filling it. Layout
 * manager and adapter are forwarded to that list, and getRecyclerView exposes it for anything
 * else, such as scrolling or decorations.
 */
package com.code.camsky.widget.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A frame holding one RecyclerView that fills it; the list is set up through this view.
 */
public class EasyRecyclerView extends FrameLayout {
    private final RecyclerView mRecycler;

    public EasyRecyclerView(Context context) {
        // Every constructor chains to the three-argument one, so the list is created however the
        // view is built or inflated.
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRecycler = new RecyclerView(context);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }
}
