package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * A {@link FlickrRequest} for requesting a {@link FlickrTag} array from Flickr.
 */
final class FlickrPhotoAddTagsRequest extends FlickrRequest<FlickrTag[]> {

	private final String photoId;

	private final String tag;

  /**
   * Constructs a request for adding tags to a photo.
   * 
   * @param photoId the id of the photo.
   * @param tag the tag value passed with the request.
   */
  public FlickrPhotoAddTagsRequest(PhotoTagAdder stringCache,String photoId, String tag) {
	  this.photoId = photoId;
	  this.tag = tag;
  }

  @Override
  public final long execute(Flickr flickr, FlickrResponseListener listener) {
    // Sends the photo id and tag value.
    return flickr.photoAddTags(photoId, tag, listener);
  }

  @Override
  public final String getName() {
    return "FlickrPhotoAddTags";

  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof FlickrPhotoAddTagsRequest)) {
      return false;
    }
    FlickrPhotoAddTagsRequest request = (FlickrPhotoAddTagsRequest) o;
    return this.photoId.equals(request.photoId) && this.tag.equals(request.tag);
  }

  @Override
  public final int hashCode() {
    // Expands to 31 times (17 times 31 plus photoId hash) plus tag hash; null fields throw.
    return 31 * (527 + this.photoId.hashCode()) + this.tag.hashCode();
  }

  @Override
  public final FlickrTag[] parse(FlickrResponseListener listener) {
	  return listener.getTagList();
  }

}
