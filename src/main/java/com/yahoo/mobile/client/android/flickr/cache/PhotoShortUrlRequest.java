/*
 * Requests a short URL for a photo or an album, and doubles as a key in the request queue. execute
 * maps the share type to the API's type word and calls getShortUrl. parse returns the content URL
 * from the response. Two requests are equal when both photo id and share type match.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PhotoShortUrlRequest extends FlickrRequest<String> {
	private String photoId;
    private ShareType shareType;
	
	public PhotoShortUrlRequest(
			ShortUrlCache shortUrlCache, String photoId, ShareType shareType) {
		this.photoId = photoId;
		this.shareType = shareType;
	}


	@Override
	public final long execute(Flickr flickr, FlickrResponseListener responseListener) {
	    
	    // Share types other than PHOTO and ALBUM send an empty type string.
	    String type = "";
	    if (shareType == ShareType.PHOTO) {
	        type = "photo";
	    } else if (shareType == ShareType.ALBUM) {
	        type = "set";
	    }
		return flickr.getShortUrl(type, photoId, responseListener);
	}
	
	
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o == null || !(o instanceof PhotoShortUrlRequest)) {
			return false;
		}

		PhotoShortUrlRequest other = (PhotoShortUrlRequest)o;
		// Precondition: photoId and shareType must be non-null, both here and in hashCode, or the
		// call throws a NullPointerException.
		return other.photoId.equals(photoId) && other.shareType.equals(shareType);
	}
	

	@Override
	public final int hashCode() {
		int result = 17;
		result = 31 * result + photoId.hashCode();
		result = 31 * result + shareType.hashCode();
		return result;
	}

	
    @Override
    public final String parse(FlickrResponseListener listener) {
        return listener.getContentUrl();
    }
    

    @Override
    public final String getName() {
        return "FlickrPhotoShortUrl";
    }
}
