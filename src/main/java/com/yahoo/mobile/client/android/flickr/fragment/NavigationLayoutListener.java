package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listens for initial layout of the navigation bar
 * 
 */
final class NavigationLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener
{	
	// The parent navigation fragment
	private NavigationFragment mFragment;
	
	/**
	 * Creates a new NavigationLayoutListener instance.
	 * 
	 * @param fragment navigation fragment
	 */
	NavigationLayoutListener(NavigationFragment fragment)
	{
		mFragment = fragment;
	}
	
	@Override
	public void onGlobalLayout()
	{		
		// Remove ourselves as listener
		mFragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		
		// Select default tab now that we have some height
		View tab = mFragment.getTabView(mFragment.selectedTab);
		if (tab != null)
		{
			tab.setSelected(true);
		}
		
		// Move up out of sight unless visible
		int visible = mFragment.isVisible ? 0 : (-mFragment.rootView.getHeight());
		// The height is only known after layout. For example, a hidden bar 120 px tall moves to
		// translationY -120.
		mFragment.rootView.setTranslationY(visible);
	}
}
