/*
 * The constructor keeps neither argument, so this listener holds no reference to the manager or
 * the monitor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registers with the monitor but ignores every network change.
 */
final class PhotoUpdateNetworkListener implements NetworkListener
{
    PhotoUpdateNetworkListener(final PhotoUpdateManager parent, final NetworkMonitor monitor) { }

    @Override
    public final void onNetworkChanged(final NetworkInfo info) { }
}
