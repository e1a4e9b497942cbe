package com.galbevio.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of HomeFragment's ViewPager, one fragment per tab. The pager tells each page through
 * setUserVisibleHint whether it is the current one, which drives LazyBaseFragment's lazyLoad.
 */
public class TabPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TabPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
