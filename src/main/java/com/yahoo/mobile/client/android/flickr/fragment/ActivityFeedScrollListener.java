/*
 * Relays each scroll to the fragment's optional scroll listener. While a scroll host is set and
 * the list sits at position 0, it also passes the top child's pixel offset to that host.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Forwards scroll events and reports the top offset while the first item is visible.
 */
final class ActivityFeedScrollListener extends RecyclerView.OnScrollListener {

	private ActivityFeedFragment fragment;

	ActivityFeedScrollListener(final ActivityFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrolled(final RecyclerView view, final int deltax, final int deltay) {
		if (fragment.scrollListener != null) {
			fragment.scrollListener.onScrolled(view, deltax, deltay);
		}
		// findFirstVisibleItemPositions gives one position per span, and only the first span's
		// entry is checked here.
		if (fragment.scrollHost != null && fragment.layoutManager.findFirstVisibleItemPositions(null)[0] == 0) {
			final View topView = fragment.photoList.getChildAt(0);
			if (topView != null) {
				// The first argument is always 0; getTop() goes negative as the first row scrolls
				// up past the top edge.
				fragment.scrollHost.onTopChanged(0, topView.getTop());
			}
		}
	}
}
