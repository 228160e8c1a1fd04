/*
 * Pager adapter that serves fragments from a caller-supplied list, with optional page titles from
 * a second list in the same order. Both lists are held by reference, not copied, so changes the
 * caller makes to them show up after notifyDataSetChanged.
 */
package com.obleto.jingxiang.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面滑动view
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> models;

	public FragmentAdapter(FragmentManager fragManager, List<Fragment> fragments) {
		super(fragManager);
		this.fragments = fragments;
	}
	public FragmentAdapter(FragmentManager fragManager,
						   List<Fragment> fragments, ArrayList<String> models) {
		super(fragManager);
		this.fragments = fragments;
		this.models = models;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without titles every page gets an empty title. With titles, models needs at least as
		// many entries as there are fragments.
		if(models == null){
			return "";
		}
		return models.get(position).toString();
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager drops and
	 * re-requests its current pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return FragmentPagerAdapter.POSITION_NONE;
	}

}
