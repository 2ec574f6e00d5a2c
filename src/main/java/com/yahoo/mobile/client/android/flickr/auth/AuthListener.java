/*
 * Callback through which code learns that the stored login session changed.
 */
package com.yahoo.mobile.client.android.flickr.auth;

public interface AuthListener {
    public void onSessionChanged(FlickrSession session);
}
