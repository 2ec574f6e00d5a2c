/*
 * Receives one photo's pixel-edit info together with the error number.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo;

public interface PixelEditListener {
    public abstract void onPixelEditInfo(FlickrPixelEditInfo info, int errorNumber);
}
