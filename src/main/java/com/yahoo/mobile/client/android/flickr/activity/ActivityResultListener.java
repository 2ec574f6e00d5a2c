/*
 * Callback contract that receives a ProfileImageType as an activity's result.
 */
package com.yahoo.mobile.client.android.flickr.activity;

public interface ActivityResultListener {
    public void onResult(final ProfileImageType result);
}
