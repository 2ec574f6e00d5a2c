package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;

/**
 * Opens the profile of a clicked mention
 * 
 */
final class MentionClickListener implements RichTextListener
{
	// Parent fragment
	private NotificationsFragment fragment;
	
	/**
	 * Creates a new MentionClickListener instance.
	 * 
	 * @param fragment parent notifications fragment
	 */
	MentionClickListener(
			NotificationsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onSpanClick(
			String userId,
			boolean isSelf,
			boolean canMessage)
	{
		// isSelf and canMessage are ignored, so every mention opens the profile. Nothing opens
		// when the fragment has no activity.
		if (fragment.getActivity() != null)
		{
			ProfileActivity.start(fragment.getActivity(), userId, TelemetryScreen.ACTIVITY);
		}
	}
}
