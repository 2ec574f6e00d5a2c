/*
 * Opens the lightbox for a tapped photo in the tag search results. The tapped photo id is first
 * stored on the owning fragment as its pending keyword. The lightbox then gets the fragment's data
 * source, the index and the request URL, which for tag search holds the tag keyword itself.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

final class TagSearchClickListener implements PhotoClickListener
{
    private TagSearchFragment owner;

    TagSearchClickListener(TagSearchFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPhotoClick(BasePhotoSource photo, int index)
    {
        FragmentActivity activity = owner.getActivity();
        if (activity != null && index >= 0 && owner.requestUrl != null)
        {
            // Stored before the launch, so the fragment holds the id of the last opened photo.
            owner.pendingKeyword = photo.getPhotoId();
            LightboxActivity.startWithSourceAndKeyword(activity, null, owner.dataSource, index, owner.pendingKeyword, 10, owner.requestUrl, TelemetryScreen.SEARCH);
        }
    }
}
