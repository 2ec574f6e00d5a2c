/*
 * Result listener that ignores every result, used where a reload matters only for its caching
 * effect.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NoOpResultListener implements ResultListener {
    NoOpResultListener(ErrorInfoCallback errorInfoCallback) {
    }

    @Override
    public final void onResult(Object obj, int i) {
    }
}
