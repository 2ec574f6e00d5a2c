package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.ActivityListener;

final class AppVisibilityCallback implements ActivityListener
{
    // Runtime
    private FlickrDataHub owner;

    AppVisibilityCallback(final FlickrDataHub owner)
    {
        this.owner = owner;
    }

    /**
     * Coming to the foreground needs no action.
     */
    @Override
    public final void onPhotoLoaded(int position, Uri uri) { }

    @Override
    public final void onAppBackground()
    {
        // Going to the background sends the photo views counted so far.
        owner.viewTracker.flush();
    }
}
