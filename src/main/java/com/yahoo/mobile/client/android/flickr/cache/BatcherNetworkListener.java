/*
 * Keeps the tracker's last network state current and, when a connection appears, schedules a flush
 * so views queued while offline get sent.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class BatcherNetworkListener implements NetworkListener
{
    // Runtime
    private ViewTracker batcher;

    BatcherNetworkListener(final ViewTracker batcher, final NetworkMonitor monitor)
    {
        this.batcher = batcher;
    }

    @Override
    public final void onNetworkChanged(final NetworkInfo info)
    {
        // Stored even when null or disconnected, so later sends see that the tracker is offline.
        this.batcher.networkInfo = info;
        if (info != null && info.isConnected())
        {
            this.batcher.scheduleFlush();
        }
    }
}
