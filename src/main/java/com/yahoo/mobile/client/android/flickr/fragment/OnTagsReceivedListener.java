/*
 * Callback interface for receiving an array of tags.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

public interface OnTagsReceivedListener {

    void onTagsReceived(FlickrTag[] tags);
}
