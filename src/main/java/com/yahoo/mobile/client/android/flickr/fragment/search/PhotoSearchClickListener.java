/*
 * Opens the lightbox for a tapped photo search result, passing the shared data source, the index
 * and the stored request URL. The tapped photo id is first stored on the owning fragment as its
 * pending keyword, and that stored value is what the lightbox receives.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

final class PhotoSearchClickListener implements PhotoClickListener
{
    private PhotoSearchFragment owner;

    PhotoSearchClickListener(PhotoSearchFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPhotoClick(BasePhotoSource photo, int index)
    {
        FragmentActivity activity = owner.getActivity();
        if (activity != null && index >= 0 && owner.requestUrl != null)
        {
            // Stored before the launch, so the fragment still holds the id of the last opened
            // photo while the lightbox is in front.
            owner.pendingKeyword = photo.getPhotoId();
            LightboxActivity.startWithSourceAndKeyword(activity, null, owner.dataSource, index, owner.pendingKeyword, 5, owner.requestUrl, TelemetryScreen.SEARCH);
        }
    }
}
