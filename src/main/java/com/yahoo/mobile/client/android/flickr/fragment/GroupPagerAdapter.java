/*
 * Supplies the group screen's two tab pages, photos at position 0 and discussions at position 1,
 * and keeps the group fragment's references to both child fragments current. getItem builds a new
 * page for the group id and stores it; instantiatePage also stores pages the fragment manager
 * restores from saved state, which skip getItem.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupPhotosFragment;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupTopicsFragment;

final class GroupPagerAdapter extends FragmentStatePagerAdapter {

	private GroupMainFragment fragment;

	private int pageCount = 0;

	public GroupPagerAdapter(GroupMainFragment fragment, FragmentManager fm,
	    int pageCount) {
		super(fm);
		this.fragment = fragment;
		this.pageCount = 2;
	}

	@Override
	public final Fragment getItem(int position) {
		switch (position) {
			case 0:
				fragment.photosFragment = GroupPhotosFragment
				    .newInstance(fragment.groupId);
				return fragment.photosFragment;
			case 1:
				fragment.topicsFragment = GroupTopicsFragment
				    .newInstance(fragment.groupId);
				return fragment.topicsFragment;
		}
		// Positions outside 0 and 1 get no page.
		return null;
	}

	@Override
	public final int getCount() {
		return pageCount;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return fragment.getString(R.string.group_screen_tab_photos);
			case 1:
				return fragment.getString(R.string.group_screen_tab_discussions);
		}
		// Titles exist only for the two pages; any other position throws.
		throw new IllegalArgumentException("Unexpected position: " + position);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Routes through instantiatePage so every page shown also updates the fragment's
		// references.
		return instantiatePage(container, position);
	}

	public final Fragment instantiatePage(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);

		switch (position) {
			case 0:
				// Only fills an empty reference, so a page already stored by getItem is kept.
				if (this.fragment.photosFragment == null) {
					this.fragment.photosFragment = (GroupPhotosFragment) fragment;
				}
				break;

			case 1:
				if (this.fragment.topicsFragment == null) {
					this.fragment.topicsFragment = (GroupTopicsFragment) fragment;
				}
				break;
		}
		return fragment;
	}
}
