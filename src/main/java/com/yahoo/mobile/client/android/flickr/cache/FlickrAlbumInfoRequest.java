/*
 * Builds a request for photoset details and reads the photoset out of the response. Requests are
 * equal, and hash alike, when their photoset keys match, whatever their user or owner ids.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class FlickrAlbumInfoRequest extends FlickrRequest<FlickrPhotoSet> {
	private String photosetKey;
	private String userId;
	private String ownerId;
	
	public FlickrAlbumInfoRequest(PhotoSetCache c, String photosetKey2, String userId2, String ownerId2) {
		photosetKey = photosetKey2;
        userId = userId2;
        ownerId = ownerId2;
	}
	
	@Override
	public final long execute(Flickr flickr, FlickrResponseListener callback) {
		String photosetId = null;
        String photosetUrl = null;
        // When the key equals the owner id it is sent as the photoset URL with a null id;
        // otherwise it is sent as the photoset id with a null URL. For example, key "x" with owner
        // "x" sends URL "x" and id null.
        if (photosetKey.equals(ownerId)) {
            photosetUrl = photosetKey;
        } else {
            photosetId = photosetKey;
        }
        return flickr.getPhotosetInfo(photosetId, userId, ownerId, photosetUrl, callback);
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
            return true;
        } else if (o == null || !(o instanceof FlickrAlbumInfoRequest)) {
            return false;
        } else {
            // Only the key is compared, so two requests with different user ids still count as
            // equal.
            return ((FlickrAlbumInfoRequest) o).photosetKey.equals(photosetKey);
        }
	}

	@Override
	public final int hashCode() {
		return photosetKey.hashCode();
	}

	@Override
	public final FlickrPhotoSet parse(FlickrResponseListener response) {
		return response.getPhotoset();
	}

	@Override
	public final String getName() {
		return "FlickrAlbumInfo";
	}
}
