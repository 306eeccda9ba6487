/*
 * Serves pages from a caller-supplied fragment list: its order is the page order and its size is
 * the page count.
 */
package com.hr.yjretail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hr.yjretail.orderlib.view.fragment.BaseFragment;

import java.util.List;

/**
 * 首页的三个页面
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public MainViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for pages the FragmentManager does not already hold; existing pages are
        // reused.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
