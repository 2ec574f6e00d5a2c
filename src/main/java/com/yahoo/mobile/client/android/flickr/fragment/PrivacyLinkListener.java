package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.activity.preference.PrivacyPreferenceActivity;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Listens for response to linking to privacy settings
 * 
 */
final class PrivacyLinkListener implements DialogCallback
{
	private MediaUploadFragment mFragment;
	
	/**
	 * Creates a new PrivacyLinkListener instance.
	 * 
	 * @param fragment parent upload fragment
	 */
	PrivacyLinkListener(
			MediaUploadFragment fragment)
	{
		mFragment = fragment;
	}

	/**
	 * Dismissing the dialog needs no action.
	 */
	@Override
	public void onCancel()
	{
	}

	@Override
	public void onConfirm(String input)
	{
		// The input text is ignored. The activity check skips the launch when the fragment is
		// detached.
		Activity activity = mFragment.getActivity();
		if (activity != null)
		{
			activity.startActivity(new Intent(activity, PrivacyPreferenceActivity.class));
		}
	}
}
