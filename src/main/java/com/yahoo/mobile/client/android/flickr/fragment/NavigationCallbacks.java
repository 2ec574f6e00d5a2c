package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.SearchListener;

/**
 * Listens for user events on the search header
 * 
 */
final class NavigationCallbacks implements SearchListener
{
	// Parent fragment
	private NavigationFragment mFragment;
	
	/**
	 * Creates a new NavigationCallbacks instance.
	 * 
	 * @param fragment parent navigation fragment
	 */
	NavigationCallbacks(NavigationFragment fragment)
	{
		mFragment = fragment;
	}
	
	@Override
	public void onQuerySelected(String value)
	{
		// Query and open events are forwarded only when a search listener is set.
		if (mFragment.searchListener != null)
		{
			mFragment.searchListener.onQuerySelected(value);
		}
	}



	@Override
	public void onOpen()
	{
		if (mFragment.searchListener != null)
		{
			mFragment.searchListener.onOpen();
		}
	}

	@Override
	public void onClose()
	{
		// Close is not forwarded here. The fragment slides the search view out instead.
		mFragment.slideOut();
	}

}
