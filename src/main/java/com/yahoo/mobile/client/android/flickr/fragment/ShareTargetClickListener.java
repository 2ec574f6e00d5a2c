package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;

/**
 * Listens for a share target button click
 * 
 */
final class ShareTargetClickListener implements View.OnClickListener
{
	// Parent fragment and type of target
	final MediaUploadFragment fragment;
	final int shareType;
	
	/**
	 * Creates a new ShareTargetClickListener instance.
	 * 
	 * @param fragment parent upload fragment
	 * @param shareType intent to share
	 */
	ShareTargetClickListener(
			MediaUploadFragment fragment,
			int shareType)
	{
		this.fragment = fragment;
		this.shareType = shareType;
	}

	@Override
	public void onClick(View view)
	{
		// Sharing is only allowed at the safe level
		AppPreferences prefs = ProfileStoreRegistry.getStore(fragment.getActivity(), fragment.accountId);
		// Any safety level other than SAFE stops here. The button state and currentServiceType are
		// left untouched.
		if (prefs.getSafety() != SafetyLevel.SAFE)
		{
			// Tell the user that sharing is disabled
			UiUtils.showToast(fragment.getActivity(), R.string.share_disable_for_upload, Toast.LENGTH_SHORT, Gravity.CENTER);
			return;
		}
		
		// Recorded on the fragment before the fetch below, which reports back later through
		// ShareAccountsCallback.
		fragment.currentServiceType = shareType;
		
		View button = null;
		
		// shareType is expected to be 128, 9 or 12, the same codes UploadSubmitListener puts in
		// its share list.
		switch(shareType)
		{
		case 128:
			button = fragment.facebookButton;
			break;
		case 9:
			button = fragment.twitterButton;
			break;
		case 12:
			button = fragment.tumblrButton;
			break;
		}
		
		// Check its state
		boolean selected = button.isSelected();
		
		// An unselected button starts the account lookup. A selected one goes straight to the
		// fragment with a null account id and false.
		if (!selected)
		{
			// Get share accounts			
			FlickrDataHub hub = fragment.flickrSession;
			hub.connectedServicesCache.getOrLoad(
					fragment.accountId,
					false,
					new ShareAccountsCallback(this));
		}
		else
		{
			// Already selected, hand it straight to the fragment
			fragment.applyShareSelection(shareType, null, false);
		}
	}
}
