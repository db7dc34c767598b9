/*
 * Pages the feed tab's three lists, in list order.
 */
package com.code.camsky.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FeedsVpAdapter extends CommonFragmentPagerAdapter {
    public FeedsVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
