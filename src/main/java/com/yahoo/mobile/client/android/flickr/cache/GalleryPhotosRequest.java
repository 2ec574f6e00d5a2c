/*
 * Runs one gallery-photos API call and reads the result back as a photo array. execute and parse
 * each take a FlickrResponseListener, and parse gets its result from that listener rather than
 * from this object.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Fetches one page of a gallery's photos using the type (gallery id), page and pageSize carried by the request.
 */
final class GalleryPhotosRequest extends BaseSearchTask<FlickrPhoto[]> {
    public GalleryPhotosRequest(GalleryPhotoLoader galleryPhotoLoader, Request request) {
        super(request);
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Returns the long value the Flickr client gives for the started call.
        return flickr.getGalleryPhotos(request.type, request.page, request.pageSize, listener);
    }

    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener listener) {
        // The array comes from the listener passed in.
        return listener.getPhotoList();
    }

    @Override
    public final String getName() {
        return "GalleryPhotos";
    }
}
