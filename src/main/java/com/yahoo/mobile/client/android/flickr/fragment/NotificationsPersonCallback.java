/*
 * Receives the fetched person for the notifications screen. It stores the person on the fragment
 * and redraws the list if one exists.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Listens for person information to be fetched. 
 * 
 */
final class NotificationsPersonCallback implements ResultListener
{
	// Parent fragment
	private NotificationsFragment fragment;
	
	/**
	 * Creates a new NotificationsPersonCallback instance.
	 * 
	 * @param fragment parent notifications fragment
	 */
	NotificationsPersonCallback(
			NotificationsFragment fragment)
	{
		// Fixed for the callback's life; each result is written into this fragment.
		this.fragment = fragment;
	}
	
	/**
	 * The status is ignored, so every result, including null, replaces fragment.person. An object
	 * that is not a FlickrPerson throws on the cast.
	 */
	@Override
	public void onResult(
			Object person1, 
			int status)
	{
		// The raw listener type hands over an Object. It is cast to FlickrPerson and stored, then
		// the list is redrawn to use it.
		FlickrPerson person = (FlickrPerson)person1;
		
		fragment.person = person;
		
		// Before the adapter exists, the person is still stored and gets used once the list is
		// built.
		if (fragment.adapter != null)
		{
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
