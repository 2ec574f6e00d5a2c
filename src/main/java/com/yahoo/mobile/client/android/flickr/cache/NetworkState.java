package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * Record of the state of the device's network connection.
 */
public final class NetworkState
{
    /**
     * Only the connection type and the NetworkInfo are kept; subtype and the two flags are
     * dropped.
     */
    public final int connectionType;
    public final NetworkInfo networkInfo;

    public NetworkState(int connectionType, int subType, boolean activelyDownloading, boolean fast, NetworkInfo networkInfo)
    {
        // The elapsed time is read but not kept.
        SystemClock.elapsedRealtime();

        this.connectionType = connectionType;
        this.networkInfo = networkInfo;
    }
}
