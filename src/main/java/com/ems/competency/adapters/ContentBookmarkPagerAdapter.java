/*
 * Feeds a ViewPager with the fragments and tab titles added through addFragment, in the order they
 * were added.
 */
package com.ems.competency.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContentBookmarkPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ContentBookmarkPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The fragment and its title go into two lists at the same index, and getItem and getPageTitle
     * both rely on that. Pages added after the adapter is attached show up only after
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on refresh
        return POSITION_NONE;
    }
}
