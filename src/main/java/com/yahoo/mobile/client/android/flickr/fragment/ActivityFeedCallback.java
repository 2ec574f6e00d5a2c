/*
 * Implements the batch listener for activity feed pages. The constructor keeps no reference to the
 * fragment, and the page callback changes no state, so loaded pages and error codes have no
 * effect.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

final class ActivityFeedCallback implements BatchListener<FlickrActivity>
{
	ActivityFeedCallback(ActivityFeedFragment fragment)
	{
	}

	@Override
	public final void onPageLoaded(int requestCode, FlickrCursor cursor, FlickrActivity[] activities, int errorCode)
	{
	}
}
