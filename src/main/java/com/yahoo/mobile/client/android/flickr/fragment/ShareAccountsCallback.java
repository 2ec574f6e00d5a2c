package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.ArrayList;

/**
 * Listens for share account info to load
 * 
 */
final class ShareAccountsCallback implements ResultListener<FlickrService[]> 
{
	// Parent listener
	final ShareTargetClickListener parent;
	
	/**
	 * Creates a new ShareAccountsCallback instance.
	 * 
	 * @param parent parent listener
	 */
	ShareAccountsCallback(
			ShareTargetClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(
			FlickrService[] services, 
			int errorCode)
	{
		ArrayList<ShareAccountInfo> infos = null;
		boolean hasServices = false;
		
		// A non-zero error code, a null array or an empty result all count as no accounts and go
		// to the service linking flow.
		if (errorCode == 0 && services != null)
		{
			infos = ShareAccountInfo.fromServices(services, parent.shareType);
			hasServices = !infos.isEmpty();
		}
		
		if (hasServices)
		{
			// A single account is handed over at once with true. Several are offered in a list
			// dialog, with the first also passed separately.
			if (infos.size() == 1)
			{
				// Only one account, use it directly
				ShareAccountInfo info = infos.get(0);
				parent.fragment.applyShareSelection(parent.shareType, info.getAccountId(), true);
			}
			else
			{
				// Several accounts, let the user pick one from a list dialog
				
				ListDialogFragment listDialog = ListDialogFragment.newAccountInstance(
						infos.toArray(new ShareAccountInfo[infos.size()]),
						infos.get(0));
				
				parent.fragment.showDialog(listDialog);
			}
		}
		else
		{
			// No usable account, start linking the service
			parent.fragment.flickrSession.serviceUrlCache.fetch(
					parent.shareType, 
					"oob:///", 
					false, 
					new ServiceSelectionCallback(this));
		}
	}
}
