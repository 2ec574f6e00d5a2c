/*
 * Fetches one page of a group's pool photos: execute passes the request's type as the group key
 * with page and pageSize, and parse returns the photo array the response listener built.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GroupPhotosRequest extends BaseSearchTask<FlickrPhoto[]>
{

    public GroupPhotosRequest(GroupPhotosLoader groupPhotosLoader, Request request)
    {
        super(request);

    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener)
    {
        // When built by GroupPhotosLoader, pageSize here is 25.
        return flickr.getGroupsPoolPhotos(this.request.type, null, this.request.page, this.request.pageSize, listener);
    }

    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener listener)
    {
        return listener.getPhotoList();
    }

    @Override
    public final String getName()
    {
        return "FlickrGroupPhotos";
    }

}
