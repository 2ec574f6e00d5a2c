/*
 * Network listener whose callback does nothing, so network changes leave the request loader
 * untouched.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NoOpLoaderNetworkListener implements NetworkListener
{
    NoOpLoaderNetworkListener(final BaseFlickrRequest parent) { }

    @Override
    public final void onNetworkChanged(final NetworkInfo info) { }
}
