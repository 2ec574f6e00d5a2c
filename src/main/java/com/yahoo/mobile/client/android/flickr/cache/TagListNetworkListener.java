package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener for the tag list cache; ignores network changes
 */
final class TagListNetworkListener implements NetworkListener {
    /**
     * The cache argument is not kept; network changes are ignored.
     */
    TagListNetworkListener(PhotoTagListCache cache) {

    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {

    }
}
