/*
 * One queued search task. execute asks Flickr for a page of photos using the type, page and page
 * size held in the inherited request parameters. parse reads the photo array from the response
 * listener, and getName labels the request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of a user's photos. It matches PopularPhotosRequest except for the flag passed
 * to getPopularOrPhotosOf and the request name.
 */
final class PhotosOfUserRequest extends BaseSearchTask<FlickrPhoto[]> {

    public PhotosOfUserRequest(final UserPhotosLoader request,
                               final Request requestParams) {

        super(requestParams);
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener responseListener) {

        // The false flag is the only argument that differs from the same call in
        // PopularPhotosRequest, which passes true.
        return flickr.getPopularOrPhotosOf(request.type, request.page, request.pageSize, false, responseListener);
    }

    @Override
    public final FlickrPhoto[] parse(final FlickrResponseListener responseListener) {

        // Returns whatever getPhotoList gives, with no filtering or copying here.
        return responseListener.getPhotoList();
    }

    @Override
    public final String getName() {

        return "ProfileAboutPhotosOfUser";
    }
}
