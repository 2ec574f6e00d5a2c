package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * A callback for an array of {@link FlickrTag} objects.
 */
public interface TagsCallback {

/**
 * Position is the error code, 0 meaning success.
 */
public void onTagsResult(FlickrTag[] tags, int errorCode);

}
