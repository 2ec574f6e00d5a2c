package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Downloads the set of favorites for a photo
 */
final class PhotoFavoritesRequest extends BaseSearchTask<FlickrPerson[]> {
    /**
     * Constructs a photo favorites request
     */
    public PhotoFavoritesRequest(PhotoFavoritesCache photoDescriptionCache,
            Request request) {
        // The cache argument is not kept; only the request is passed on.
        super(request);
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener rl) {
        // The request's type, title, subtitle, page and pageSize fields are handed to
        // getPhotoFavorites in that order.
        return flickr.getPhotoFavorites(request.type, request.title,
                request.subtitle, request.page, request.pageSize, rl);
    }

    @Override
    public FlickrPerson[] parse(FlickrResponseListener frl) {
        return frl.getPersonList();
    }

    @Override
    public String getName() {
        return "FlickrPhotoFavorites";
    }
}
