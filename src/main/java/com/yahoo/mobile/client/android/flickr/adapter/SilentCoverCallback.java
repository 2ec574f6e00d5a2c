/*
 * Result listener that ignores every result and status; the PhotoGridAdapter passed in is not
 * kept.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

final class SilentCoverCallback implements ResultListener {
    SilentCoverCallback(PhotoGridAdapter owner) {
    }

    @Override
    public final void onResult(Object data, int status) {
        // nothing to do
    }
}
