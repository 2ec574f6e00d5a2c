package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Listener for navigation events
 *
 */
public interface NavigationListener
{
	// Unread notification count has changed
	public void onItemSelected(int tab);
	
	// Notifications tab is selected while there are unread notifications
	public void onSelectionCleared();
	
	// User has clicked a tab
	public void onItemReselected(int tab);
}
