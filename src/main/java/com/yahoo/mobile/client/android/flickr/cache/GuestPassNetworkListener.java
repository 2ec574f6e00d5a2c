package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Registered for network changes, but does nothing when one arrives.
 */
final class GuestPassNetworkListener implements NetworkListener
{
    GuestPassNetworkListener(GuestPassCache cache)
    {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo network)
    {
    }
}
