/*
 * Callback that takes an array of Flickr error details and an integer code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

public interface ErrorListener {
    void onError(FlickrErrorInfo[] flickrErrorInfoArr, int errorCode);
}
