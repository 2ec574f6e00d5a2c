/*
 * Receives fetched guest pass info and its result code, which is 0 for cached passes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;

public interface GuestPassListener
{
    public void onResult(FlickrGuestPassInfo passInfo, int resultCode);
}
