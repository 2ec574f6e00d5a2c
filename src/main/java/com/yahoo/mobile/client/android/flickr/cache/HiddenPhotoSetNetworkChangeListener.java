/*
 * Network listener registered by HiddenPhotoSetCache. Its constructor and onNetworkChanged do
 * nothing, so connectivity changes have no effect on that cache.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class HiddenPhotoSetNetworkChangeListener implements NetworkListener {
    HiddenPhotoSetNetworkChangeListener(HiddenPhotoSetCache parent) {
    } 
    
    @Override
    public final void onNetworkChanged(NetworkInfo info) {
    }
}
