/*
 * Maps the three load callbacks to the buttons of the rating prompt. A load start opens a store
 * page for rating, a load finish opens the feedback screen, and a load failure removes view source
 * 8 from the parent fragment's adapter. Each path then records the choice in the
 * RatingPromptManager singleton.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.android.installer.InstallerDetector;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.feed.LoadCallbacks;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;

/**
 * Handles the buttons of the rating prompt
 * 
 */
final class ActivityFeedActions implements LoadCallbacks
{
	// Parent fragment
	private ActivityFeedFragment fragment;
	
	/**
	 * Creates a new ActivityFeedActions instance.
	 * 
	 * @param fragment parent activity feed fragment
	 */
	ActivityFeedActions(
			ActivityFeedFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLoadStarted()
	{
		// The fragment must be attached, because its activity supplies the installer lookup, the
		// URL strings and the store launch.
		Context context = fragment.getActivity();
		
		String ratingUrl;
		
		// Pick the store page by the installer
		int installer = InstallerDetector.getInstallerCode(context);
		// Installer codes 10 and 20 each pick their own URL resource, and any other code falls
		// back to the default one. Every format gets the package name.
		switch(installer)
		{
		case 10:
			ratingUrl = context.getString(R.string.appirater_play_store_url, context.getPackageName());
			break;
		case 20:
			ratingUrl = context.getString(R.string.appirater_amazon_store_url, context.getPackageName());
			break;
		default:
			ratingUrl = context.getString(R.string.appirater_default_url, context.getPackageName());
			break;
		}
		
		// Launch the store
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ratingUrl)));
		
		RatingPromptManager.getInstance().markRated();
	}

	@Override
	public void onLoadFinished()
	{
		fragment.startActivity(UiUtils.createFeedbackIntent(fragment.getActivity(), fragment.getView()));
		
		RatingPromptManager.getInstance().markFeedbackGiven();
	}

	@Override
	public void onLoadFailed()
	{
		fragment.concatAdapter.removeViewSource(8);
		RatingPromptManager.getInstance().dismissRating();
	}
}
