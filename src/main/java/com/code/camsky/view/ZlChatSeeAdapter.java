/*
 * Pages of the full-screen media viewer: one MediaViewerFragment per item, in list order.
 */
package com.code.camsky.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ZlChatSeeAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public ZlChatSeeAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the page on screen is resumed; neighbouring pages the pager keeps alive stop at
        // STARTED, so a page can start and stop its media in onResume and onPause.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance held in the list, so the list must not change without notifying the
        // adapter.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
