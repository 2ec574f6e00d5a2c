package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of favourite photos, using the type, page and pageSize from the request.
 */
final class FavoritesRequest extends BaseSearchTask<FlickrPhoto[]> {
    public FavoritesRequest(UserFavoritesCache groupPhotoCache, Request request) {
        super(request);
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // The pageSize comes from the page size set by UserFavoritesCache.
        return flickr.getFavoritePhotos(request.type, request.page, request.pageSize, listener);
    }

    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener listener) {
        // The response is read back as a photo list.
        return listener.getPhotoList();
    }

    @Override
    public final String getName() {
        return "FlickrUserFavorites";
    }
}
