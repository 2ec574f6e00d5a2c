/*
 * Receives connectivity broadcasts and posts the handling to the hub's UI handler, so listener
 * notifications run on that handler's thread instead of inside onReceive.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver
{
    // Runtime
    final FlickrDataHub owner;

    ConnectivityReceiver(FlickrDataHub owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        this.owner.uiHandler.post(new ConnectivityChangeTask(this));
    }
}
