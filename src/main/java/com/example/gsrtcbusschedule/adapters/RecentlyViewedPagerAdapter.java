/*
 * Feeds a ViewPager a list of fragments: addFragment appends one, and position n returns the nth
 * fragment added.
 */
package com.example.gsrtcbusschedule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the profile tabs, one fragment each, in the order they are added.
 */
public class RecentlyViewedPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public RecentlyViewedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The pager reads the count directly from this list, so fragments added after it is attached
     * need notifyDataSetChanged before they appear.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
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
