/*
 * Backs a ViewPager with a fixed list of Fragments: page i is fragments.get(i), and a null list
 * gives zero pages.
 */
package com.briratec.benghuai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 第i页就是列表中的第i个Fragment。
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}
}
