/*
 * Relays pull-to-refresh events from the notifications list to the fragment's optional listener,
 * and starts a refresh when a pull begins.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

/**
 * Listens for the user to pull down to refresh
 * 
 */
final class NotificationsPullToRefreshListener implements PullToRefreshCallback
{
	// Parent fragment
	private NotificationsFragment fragment;
	
	/**
	 * Creates a new NotificationsPullToRefreshListener instance.
	 * 
	 * @param fragment parent notifications fragment
	 */
	NotificationsPullToRefreshListener(
			NotificationsFragment fragment)
	{
		// The fragment's listener field is read on every event, so it can be set or cleared at any
		// time.
		this.fragment = fragment;
	}
	
	/**
	 * Each callback is forwarded to fragment.listener when one is set. A pull start also calls
	 * refresh() first, even with no listener.
	 */
	@Override
	public void onPullStart(PullToRefreshContainer container)
	{
		// Kick off a refresh
		fragment.refresh();
		
		// refresh has already run by this point, so forwarding the event does not depend on a
		// listener.
		if (fragment.listener != null)
		{
			fragment.listener.onPullStart(container);
		}
	}
	
	@Override
	public void onPullRelease(PullToRefreshContainer container)
	{
		// Without a listener, release events are dropped.
		if (fragment.listener != null)
		{
			fragment.listener.onPullRelease(container);
		}
	}
	
	@Override
	public void onRefreshComplete(PullToRefreshContainer container)
	{
		// Without a listener, completion events are dropped.
		if (fragment.listener != null)
		{
			fragment.listener.onRefreshComplete(container);
		}
	}

	@Override
	public void onPullProgress(
			PullToRefreshContainer container, 
			float progress)
	{
		// Progress values are passed on untouched.
		if (fragment.listener != null)
		{
			fragment.listener.onPullProgress(container, progress);
		}
	}

}
