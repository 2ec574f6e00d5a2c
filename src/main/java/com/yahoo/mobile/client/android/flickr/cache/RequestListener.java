/*
 * Receives network state events and refresh signals, the same two calls as NetworkMonitor but
 * without listener registration.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface RequestListener
{
    void onEvent(final NetworkState state);

    void onRefresh();
}
