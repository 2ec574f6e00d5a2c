/*
 * The constructor drops the dispatcher it is given, and onNetworkChanged has an empty body, so
 * network state never reaches the dispatcher through this class.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered by the dispatcher but ignores network changes. Resending comes from the
 * RequestQueue's own listener.
 */
final class PhotoLocationDispatcherNetworkListener implements NetworkListener {
    PhotoLocationDispatcherNetworkListener(final PhotoLocationDispatcher owner) {
    }

    @Override
    public final void onNetworkChanged(final NetworkInfo info) {
    }
}
