/*
 * Handles one connectivity broadcast on the hub's UI handler. It reads the active network once,
 * hands it to download telemetry, passes it to each registered network listener in list order, and
 * then reports it to the session listener if one is set.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrDownloadTelemetry;

import java.util.Iterator;

final class ConnectivityChangeTask implements Runnable
{
    // Runtime
    private ConnectivityReceiver receiver;

    ConnectivityChangeTask(final ConnectivityReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        // getActiveNetworkInfo returns null when no network is active; that null is passed on as
        // is, and the view tracker treats it as offline.
        final NetworkInfo info = this.receiver.owner.connectivityManager.getActiveNetworkInfo();
        FlickrDownloadTelemetry.getInstance().setNetworkInfo(info);
        
        final Iterator<NetworkListener> iterator =
                this.receiver.owner.listeners.iterator();
        while (iterator.hasNext())
        {
            final NetworkListener listener = iterator.next();
            listener.onNetworkChanged(info);
        }

        // Notify the active user, if any
        if (this.receiver.owner.sessionListener != null)
        {
            this.receiver.owner.sessionListener.onEvent(new NetworkState(-1, -1, false, false, info));
        }
    }
}
