/*
 * Receives the service URL fetched when no share account can be used, then opens the service
 * selection screen for it. The share type and account id come through the parent
 * ShareAccountsCallback and its ShareTargetClickListener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.ServiceSelectionActivty;
import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;

/**
 * Listens for result from service request
 * 
 */
final class ServiceSelectionCallback implements GroupResultListener
{
	// Parent share accounts callback
	private ShareAccountsCallback parent;
	
	/**
	 * Creates a new ServiceSelectionCallback instance.
	 * 
	 * @param parent share account callback
	 */
	ServiceSelectionCallback(
			ShareAccountsCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(String url, int result)
	{
		FragmentActivity activity = parent.parent.fragment.getActivity();
		
		// Only a zero result that carries a URL opens the screen.
		if (result == 0 && url != null && activity != null)
		{
			Intent intent = ServiceSelectionActivty.newIntent(
					activity,
					url, 
					parent.parent.shareType,
					parent.parent.fragment.accountId);
			
			if (intent != null)
			{
				// Request code 200 comes back with the result to this fragment.
				parent.parent.fragment.startActivityForResult(
						intent, 
						200);
			}
		}
	}

}
