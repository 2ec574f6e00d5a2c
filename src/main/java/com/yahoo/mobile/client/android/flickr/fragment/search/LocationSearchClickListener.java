/*
 * Opens the lightbox for a tapped photo in the location search results. The lightbox gets the
 * owning fragment's data source, the tapped index and the photo id, so it can page through the
 * same result set.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

final class LocationSearchClickListener implements PhotoClickListener
{
    private LocationSearchFragment owner;

    LocationSearchClickListener(LocationSearchFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPhotoClick(BasePhotoSource photo, int index)
    {
        FragmentActivity activity = owner.getActivity();
        // The launch is skipped when the fragment is detached, when the index is negative, or
        // while no request URL has been stored.
        if (activity != null && index >= 0 && owner.requestUrl != null)
        {
            LightboxActivity.startWithSourceAndKeyword(activity, null, owner.dataSource, index, photo.getPhotoId(), 11, owner.requestUrl, TelemetryScreen.SEARCH);
        }
    }
}
