package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of popular photos. It matches PhotosOfUserRequest except for the flag passed to
 * getPopularOrPhotosOf and the request name.
 */
final class PopularPhotosRequest extends BaseSearchTask<FlickrPhoto[]> {

    public PopularPhotosRequest(final PopularPhotosLoader request,
                                 final Request requestParams) {

        super(requestParams);
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener responseListener) {

        // The true flag is the only argument that differs from the same call in
        // PhotosOfUserRequest, which passes false.
        return flickr.getPopularOrPhotosOf(request.type, request.page, request.pageSize, true, responseListener);
    }

    @Override
    public final FlickrPhoto[] parse(final FlickrResponseListener responseListener) {

        return responseListener.getPhotoList();
    }

    @Override
    public final String getName() {

        return "ProfileAboutPopularPhotos";
    }
}
