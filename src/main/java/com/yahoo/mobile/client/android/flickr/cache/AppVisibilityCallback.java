package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.ImageLoadListener;

final class AppVisibilityCallback implements ImageLoadListener
{
    // Runtime
    private FlickrDataHub owner;

    AppVisibilityCallback(final FlickrDataHub owner)
    {
        this.owner = owner;
    }

    /**
     * Individual image loads need no action.
     */
    @Override
    public final void onPhotoLoaded(int position, Uri uri) { }

    @Override
    public final void onCancelled()
    {
        // Cancelling image loading also cancels every pending related-content request.
        owner.relatedLoader.cancelAll();
    }
}
