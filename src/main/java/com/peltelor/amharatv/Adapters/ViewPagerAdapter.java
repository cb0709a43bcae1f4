package com.peltelor.amharatv.Adapters;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.p;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends p {

    /**
     * addFragment fills both lists together, so index i holds a fragment and its title.
     */
    private final List<g> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(l manager) {
        super(manager);
    }

    @Override
    public g getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * getCount and getPageTitle read these lists, so each fragment must be added with its title
     * through this method.
     */
    public void addFragment(g fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
