/*
 * Serves a ViewPager from the caller's fragment list, which is kept by reference, so edits to that
 * list take effect after notifyDataSetChanged.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 智库频道页：每个频道一个 Fragment。频道增删后列表里换成了新的 Fragment，
 * 所以按 Fragment 本身区分页面，notifyDataSetChanged 后重新取页。
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> flist;

	public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> flist) {
		super(fm);
		this.flist = flist;
	}

	@Override
	public Fragment getItem(int position) {
		return flist.get(position);
	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter looks fragments up by this id. The default id is the position,
		// which would reuse an old fragment after a reorder, while an identity hash follows each
		// fragment object.
		return System.identityHashCode(flist.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = flist.indexOf(object);
		// A fragment gone from the list gets POSITION_NONE and is removed; a fragment that moved
		// reports its new index.
		return index < 0 ? POSITION_NONE : index;
	}
}
