package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Resets the navigation bar and tells the search listener
 * 
 */
final class NavigationRefreshTask implements Runnable
{
	// The parent navigation fragment
	private NavigationFragment mFragment;
	
	/**
	 * Creates a new NavigationRefreshTask instance.
	 * 
	 * @param fragment parent navigation fragment
	 */
	NavigationRefreshTask(NavigationFragment fragment)
	{
		mFragment = fragment;
	}
	
	@Override
	public void run()
	{	
		// Both updates get false before the search listener, if any, is told of the close.
		mFragment.updateBackground(false);
		
		mFragment.updatePushAnimation(false);

		if (mFragment.searchListener != null)
		{
			mFragment.searchListener.onClose();
		}
	}
}
