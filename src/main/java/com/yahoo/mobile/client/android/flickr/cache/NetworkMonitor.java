/*
 * Gives loaders one sink for network events and refreshes, plus registration of network listeners.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface NetworkMonitor
{
    void onEvent(final NetworkState state);

    void onRefresh();

    void addListener(final NetworkListener listener);
}
