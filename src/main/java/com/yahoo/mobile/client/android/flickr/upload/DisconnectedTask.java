/*
 * Handles loss of the service on the handler thread, resetting the client only when the lost
 * binding is still the current one.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DisconnectedTask implements Runnable
{
    private ServiceBinding connection;

    DisconnectedTask(final ServiceBinding binding) { connection = binding; }

    @Override
    public final void run()
    {
        if (connection.generation == connection.owner.connectionId)
        {
            connection.owner.disconnect(); // resets state
        }
    }
}
