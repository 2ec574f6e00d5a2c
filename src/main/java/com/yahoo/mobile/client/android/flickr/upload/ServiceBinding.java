/*
 * Receives Android's bind callbacks for one connection attempt and hands them to the client's
 * handler thread, tagged with the connectionId that was current when the bind started.
 * ConnectedTask and DisconnectedTask compare that tag with the live id to drop stale callbacks.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceBinding implements ServiceConnection
{
    final UploadServiceClient owner;
    final int generation; // connectionId at bind time

    ServiceBinding(UploadServiceClient uploadServiceClient, int connectionIdAtBind)
    {
        owner = uploadServiceClient;
        generation = connectionIdAtBind;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service)
    {
        // finish the connection on the handler thread
        owner.handler.post(new ConnectedTask(this, service));
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name)
    {
        owner.handler.post(new DisconnectedTask(this));
    }
}
