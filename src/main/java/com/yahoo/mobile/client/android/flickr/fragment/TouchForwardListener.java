package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to the sidebar controller
 * 
 */
final class TouchForwardListener implements View.OnTouchListener
{
	// Parent fragment
	private NotificationsFragment fragment;
	
	/**
	 * Creates a new TouchForwardListener instance.
	 * 
	 * @param fragment parent notifications fragment
	 */
	TouchForwardListener(
			NotificationsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(
			View v, 
			MotionEvent event)
	{
		// Returning false below leaves the event to the view, so normal scrolling and clicks still
		// work while the sidebar also sees it.
		if (fragment.sidebarController != null)
		{
			fragment.sidebarController.handleTouch(event);
		}
		
		// We don't consume the event ourselves
		return false;
	}
}
