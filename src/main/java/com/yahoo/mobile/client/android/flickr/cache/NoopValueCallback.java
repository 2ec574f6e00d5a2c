/*
 * Result listener that discards any value and status; PhotoTitleCallback passes it when it reloads
 * a photo only to refresh the cached copy.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NoopValueCallback implements ResultListener {

    NoopValueCallback(PhotoTitleCallback callback) {
    }

    @Override
    public void onResult(Object value, int status) {
        // do nothing.
    }
}
