/*
 * Finishes a service binding on the handler thread. If the binding is still current, it stores a
 * Messenger for the service's binder, marks the client connected, registers the user and the reply
 * messenger, and then drains pendingMessages in order. ServiceBinding posts it from
 * onServiceConnected. Any failed send calls disconnect(), which schedules a reconnect while
 * messages remain.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.Iterator;

final class ConnectedTask implements Runnable
{
    private ServiceBinding connection;
    private IBinder binder;

    ConnectedTask(final ServiceBinding binding, final IBinder iBinder)
    {
        connection = binding;
        binder = iBinder;
    }

    @Override
    public final void run()
    {
        // connect() and disconnect() both bump connectionId. A binding made at generation 3 is
        // therefore ignored once a disconnect has moved the id to 4.
        if (connection.generation == connection.owner.connectionId) // otherwise, it's a late post of an old connection
        {
            connection.owner.serviceMessenger = new Messenger(binder);
            connection.owner.state = UploadMode.SECOND;

            boolean success = false;
            try
            {
                final Bundle serviceConfig = new Bundle();
                serviceConfig.putString("userId", connection.owner.userId);
                // This registration goes out before any queued request. It is not queued itself if
                // it fails; the next connection sends a fresh one.
                final Message setReplyTo = Message.obtain(null, 1); // registers the user and the reply messenger
                setReplyTo.replyTo = connection.owner.replyMessenger;
                setReplyTo.setData(serviceConfig);
                connection.owner.serviceMessenger.send(setReplyTo);
                success = true;
            }
            catch (final Throwable throwable) { connection.owner.disconnect(); }

            if (success)
            {
                // Each message leaves the queue only after its send succeeds. At the first failure
                // the loop stops, leaving that message and the rest queued for the reconnect.
                for(final Iterator<Message> it = connection.owner.pendingMessages.iterator(); (success && it.hasNext());)
                {
                    final Message next = it.next();
                    try { connection.owner.serviceMessenger.send(next); it.remove(); }
                    catch (final Throwable throwable) { connection.owner.disconnect(); success = false; }
                }
            }
        }
    }
}
