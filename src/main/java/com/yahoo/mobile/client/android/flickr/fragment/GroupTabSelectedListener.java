/*
 * Reacts only to a tap on the tab already showing: scrolls the current child page to the top and
 * opens the sliding drawer; taps on other tabs do nothing here.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.TabSelectedListener;

final class GroupTabSelectedListener implements TabSelectedListener {
	private GroupMainFragment fragment;

	GroupTabSelectedListener(GroupMainFragment fragment) {
		this.fragment = fragment;
	}
	
  @Override
	public final void onTabSelected(int position) {
  	if (fragment.pager.getCurrentItem() == position) {
  	    // When the selected tab is clicked, scroll to top.
  	    fragment.currentChildFragment().scrollToTop();
      fragment.slidingDrawer.open();
  	  }
	}
}
