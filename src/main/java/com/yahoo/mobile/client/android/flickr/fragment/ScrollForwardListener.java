package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * Forwards scroll events to the adapter
 * 
 */
final class ScrollForwardListener implements AbsListView.OnScrollListener
{	
	// Parent fragment
	private NotificationsFragment fragment;

	/**
	 * Creates a new ScrollForwardListener instance.
	 * 
	 * @param fragment parent notifications fragment
	 */
	ScrollForwardListener(
			NotificationsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(
			AbsListView view, 
			int scrollState)
	{
		// adapter is used without a null check in both callbacks, so it must exist before this
		// listener is attached.
		fragment.adapter.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(
			AbsListView view, 
			int firstVisibleItem,
			int visibleItemCount, 
			int totalItemCount)
	{
		fragment.adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		if (fragment.sidebarController != null)
		{
			// At the top of the list, pass the first child's offset on to the sidebar

			View child = firstVisibleItem == 0 ? view.getChildAt(0) : null;
			// Only the top row counts, and only while its top edge is at or below the list top. A
			// row scrolled partly out, with a negative top, sends nothing.
			if (child != null && child.getTop() >= 0)
			{
				fragment.sidebarController.updateOffset(
						3, 
						child.getTop());
			}
		}
	}
}
