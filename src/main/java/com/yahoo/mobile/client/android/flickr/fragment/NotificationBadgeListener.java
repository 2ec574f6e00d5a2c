package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;

/**
 * Listens for the count of unread notifications to change
 * 
 */
final class NotificationBadgeListener extends ApplicationManager
{

	// The parent navigation fragment
	private NavigationFragment mFragment;
	
	/**
	 * Creates a new NotificationBadgeListener instance.
	 * 
	 * @param fragment parent navigation fragment
	 */
	NotificationBadgeListener(NavigationFragment fragment)
	{
		mFragment = fragment;
	}
	
	@Override
	public void onPushNotificationCountChanged(int count)
	{
		if (mFragment.navigationHost != null)
		{
			// The host receives the unread count through onItemSelected, not a tab index.
			mFragment.navigationHost.onItemSelected(count);
		}
		
		if (mFragment.notificationsButton != null)
		{
			// Tab 3 is notifications. A positive count shows a badge, using the selected variant
			// when tab 3 is open. Zero or a negative count always shows the plain icon.
			if (mFragment.selectedTab != 3 && count > 0)
			{	
				// Notifications tab not selected, show the badge
				mFragment.notificationsButton.setImageResource(R.drawable.navigation_notifications_badge);
			}
			else if (mFragment.selectedTab == 3 && count > 0)
			{
				// Notifications tab selected, show the selected badge and tell the host
				mFragment.notificationsButton.setImageResource(R.drawable.navigation_notifications_on_badge);
				
				if (mFragment.navigationHost != null)
				{
					mFragment.navigationHost.onSelectionCleared();
				}
			}
			else
			{
				// No unread notifications, show the plain icon
				mFragment.notificationsButton.setImageResource(R.drawable.navigation_notifications);
			}
		}
	}

}
