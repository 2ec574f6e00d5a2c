package com.yahoo.comet.client;

/**
 * Callback interface for notifications at different points of the subscription stage.
 */
public interface ConnectionListener
{
    /**
     * Notifies when we are connected to the Comet server.
     */
    void onConnected();

    /**
     * Notifies when we have disconnected to the Comet server.
     */
    void onDisconnected();
}
