/*
 * Gathers the upload screen's state when the user is done and hands it to the fragment's
 * MediaUploadHost in one upload call. It reads the session user id, falls back to the stored photo
 * privacy, and fills the upload metrics for location and mentions. It then builds the share list
 * and formats the title, description and hashtags from the description editor. With no host
 * nothing is uploaded, though the privacy fallback still runs first.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import android.text.Editable;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.ui.DoneListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.MentionConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the finished upload to the host
 * 
 */
final class UploadSubmitListener implements DoneListener
{
	// Parent upload fragment
	private MediaUploadFragment mFragment;
	
	/**
	 * Creates a new UploadSubmitListener instance.
	 * 
	 * @param fragment parent upload fragment
	 */
	UploadSubmitListener(MediaUploadFragment fragment)
	{
		mFragment = fragment;
	}
	
	@Override
	public void onDone()
	{
		FlickrSession aAccoutn = mFragment.accountStore.getSession();
		String photosetWithThisUserId = null;

		// Without a session the user id stays null and is passed to the host as null.
		if (aAccoutn != null)
		{
			photosetWithThisUserId = aAccoutn.getUserId();
		}
		
		// The fallback is written into the fragment, so a later submit reuses it. It must be set
		// before getFlags is called below.
		if (mFragment.privacy == null)
		{
			// Not set yet, load it from the preferences
			AppPreferences prefs = ProfileStoreRegistry.getStore(mFragment.getActivity(), mFragment.accountId);
			mFragment.privacy = prefs.getPhotoPrivacy();
		}
		
		MediaUploadHost host = mFragment.host;
		
		if (host != null)
		{
			mFragment.uploadMetrics.hasLocation = (mFragment.location != null);

			Editable editable = mFragment.descriptionEditText.getEditableText();
			if (editable != null)
			{
				Object spans[] = editable.getSpans(0, editable.length(), AtMentionSpan.class);
				// hasMentions is only updated when the editor has text; otherwise it keeps its
				// earlier value.
				if (spans != null)
				{
					mFragment.uploadMetrics.hasMentions = (spans.length > 0);
				}
			}

			// Determine the social sites that the user has selected
			List<Pair<Integer, String>> shareIds = new ArrayList<Pair<Integer, String>>();
			
			// A private upload sends an empty share list. Service 128 is added whenever it is
			// selected, even when its token is null, while 9 and 12 also need a non-null token.
			// For example, 9 selected without a token is left out.
			boolean isPrivate = mFragment.privacy == PrivacyLevel.PRIVATE;
			
			// Private uploads are not shared
			if (!isPrivate)
			{
				if (mFragment.facebookSelected)
				{
					shareIds.add(new Pair<Integer, String>(
							128,
							mFragment.facebookToken));
				}

				if (mFragment.twitterSelected && mFragment.twitterToken != null)
				{
					shareIds.add(new Pair<Integer, String>(
							9, 
							mFragment.twitterToken));
				}

				if (mFragment.tumblrSelected && mFragment.tumblrToken != null)
				{
					shareIds.add(new Pair<Integer, String>(
							12, 
							mFragment.tumblrToken));
				}
			}
			
			// Deliver upload to the host
			host.upload(
					mFragment.flickrSession,
					photosetWithThisUserId, 
					mFragment.albumIds, 
					mFragment.descriptionEditText.getFormattedText(MentionConstants.TITLE),
					mFragment.descriptionEditText.getFormattedText(MentionConstants.DESCRIPTION),
					HashtagParser.extractHashtags(mFragment.descriptionEditText.getRawText()),
					mFragment.privacy.getFlags(), 
					shareIds, 
					mFragment.location,
					mFragment.uploadMetrics);
		}
	}
}
