package com.yahoo.mobile.client.android.flickr.fragment;

import java.util.List;

/**
 * Holds information about an event
 * 
 */
final class EventSummary
{
	// Names for the event
	List<String> names;
	
	// Whether the names above have been loaded
	boolean includesCurrentUser;
	
	private EventSummary(NotificationsFragment ignored) {}

	/**
	 * Both arguments are ignored. names stays null and isLoaded false until assigned.
	 */
	EventSummary(NotificationsFragment fragment, byte unused)
	{
		this(fragment);
	}
}
