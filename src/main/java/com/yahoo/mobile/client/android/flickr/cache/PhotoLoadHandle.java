/*
 * Pairs a queued photo info request with the callback handle the loader returned for it; it is
 * kept as an entry's pending load.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class PhotoLoadHandle
{
    public final ResultCallback<FlickrPhoto> call;
    public final FlickrPhotoInfoRequest2 request;

    public PhotoLoadHandle(final PhotoUpdateManager parent,
            final FlickrPhotoInfoRequest2 request, final ResultCallback<FlickrPhoto> call)
    {
        this.call = call;
        this.request = request;
    }
}
