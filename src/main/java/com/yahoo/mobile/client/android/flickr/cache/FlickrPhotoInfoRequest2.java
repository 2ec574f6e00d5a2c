/*
 * Describes a fetch of one photo's info by id for the request queue: execute starts the call,
 * parse takes the photo from the response and getName labels it. Equality and hash depend on the
 * photo id alone, so two requests for the same id count as the same request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class FlickrPhotoInfoRequest2 extends FlickrRequest<FlickrPhoto>
{
    // Input
    private String photoId;

    public FlickrPhotoInfoRequest2(PhotoUpdateManager parent, String photoId)
    {
        this.photoId = photoId;
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener listener)
    {
        return flickr.getPhotoInfo(photoId, null, null, null, listener);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o == null || ! (o instanceof FlickrPhotoInfoRequest2))
        {
            return false;
        }

        // photoId must not be null, since both this comparison and hashCode dereference it.
        return ((FlickrPhotoInfoRequest2) o).photoId.equals(this.photoId);
    }

    @Override
    public final int hashCode()
    {
        return this.photoId.hashCode();
    }

    @Override
    public final FlickrPhoto parse(FlickrResponseListener response)
    {
        return response.getPhotoInfo();
    }

    @Override
    public final String getName()
    {
        return "FlickrPhotoInfo";
    }
}
