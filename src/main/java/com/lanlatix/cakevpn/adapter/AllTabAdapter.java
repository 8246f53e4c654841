/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles, so page i shows
 * fragments.get(i) under titles.get(i), and the page count comes from the fragment list alone.
 */
package com.lanlatix.cakevpn.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page a fragment, titled by the title at the same index.
 */
public class AllTabAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    /**
     * Needs at least as many entries as fragments, or getPageTitle throws
     * IndexOutOfBoundsException for the last pages.
     */
    private final List<String> titles;

    public AllTabAdapter(@NonNull FragmentManager fm, int behavior, List<? extends Fragment> fragments, List<String> titles) {
        super(fm, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
