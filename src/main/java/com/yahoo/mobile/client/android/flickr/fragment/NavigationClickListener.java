package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Listens for item click on the navigation bar
 * 
 */
final class NavigationClickListener implements View.OnClickListener
{
	// The parent navigation fragment
	private NavigationFragment mFragment;

	/**
	 * Creates a new NavigationClickListener instance.
	 * 
	 * @param fragment parent navigation fragment
	 */
	NavigationClickListener(NavigationFragment fragment)
	{
		mFragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		// Ignore clicks while animating
		if (mFragment.isAnimating)
		{
			return;
		}
		
		// -1 marks an unknown view id. Such clicks select no tab and are not reported to the host.
		int selected = -1;
		
		switch(v.getId())
		{
		// Indices do not follow the case order: feed 0, search 1, profile 2, notifications 3,
		// camera 4. Notifications must stay 3 to match NotificationBadgeListener.
		case R.id.fragment_navigation_feed:
			selected = 0;
			break;
		case R.id.fragment_navigation_search:
			selected = 1;
			break;
		case R.id.fragment_navigation_camera:
			selected = 4;
			break;
		case R.id.fragment_navigation_notifications:
			selected = 3;
			break;
		case R.id.fragment_navigation_profile:
			selected = 2;
			break;
		}
		
		if (selected != -1)
		{
			mFragment.selectTab(selected);
			
			// Tell the host which tab was clicked
			if (mFragment.navigationHost != null)
			{
				mFragment.navigationHost.onItemReselected(selected);
			}
		}
	}
}
