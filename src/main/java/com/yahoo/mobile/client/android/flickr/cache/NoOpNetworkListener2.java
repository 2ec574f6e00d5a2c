package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registers with the monitor but ignores every network change.
 */
final class NoOpNetworkListener2 implements NetworkListener
{
    NoOpNetworkListener2(final PhotoRequestManager2 parent, final NetworkMonitor monitor) { }

    @Override
    public final void onNetworkChanged(final NetworkInfo info) { }
}
