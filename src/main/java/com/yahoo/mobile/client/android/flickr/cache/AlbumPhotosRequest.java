/*
 * Builds and decodes one page of an album's photos. execute reads the request's type, title,
 * subtitle, page, pageSize and an optional hiddenSets extra and passes them to getPhotosetPhotos.
 * parse then takes the photo list back from the same response listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.Map;

final class AlbumPhotosRequest extends BaseSearchTask<FlickrPhoto[]> {
    /**
     * The photoListLoader argument is not kept; only the request is handed to the base class.
     */
    public AlbumPhotosRequest(PhotoListLoader photoListLoader, Request request){
        super(request);
    }

    @Override
    public long execute(Flickr api, FlickrResponseListener responseListener) {
        // Exactly one of photosetId and userId is set from request.type, and the other goes to the
        // API as null.
        String photosetId = null;
        String userId = null;
        // when type equals subtitle, type is sent as the user id, otherwise as the photoset id
        if (request.type.equals(request.subtitle)) {
            userId = request.type;
        } else {
            photosetId = request.type;
        }

        // hiddenSets stays false when extras is null or has no "hiddenSets" key; when the key is
        // present, its value is cast to Boolean and unboxed.
        boolean hiddenSets = false;
        Map<String, Object> extras = request.extras;
        if (extras != null && extras.containsKey("hiddenSets")) {
            hiddenSets = (Boolean) extras.get("hiddenSets");
        }

        return api.getPhotosetPhotos(photosetId, request.title, request.subtitle, userId,
            request.page, request.pageSize, hiddenSets, responseListener);
    }

    @Override
    public FlickrPhoto[] parse(FlickrResponseListener responseListener) {
        return responseListener.getPhotoList();
    }

    @Override
    public String getName() {
        return "FlickrAlbumPhotos";
    }
}
