package com.yahoo.comet.transport;

/**
 * The listener interface for receiving transport events.
 * The class that is interested in processing a tranport event
 * implements this interface and
 * the object created with that class is registered with a
 * comet transport using the transport's addListener method.
 */
public interface TransportListener {

    /**
     * Called on start(), before the transport handshakes or connects.
     */
    public void onResume();

    public void onPause();

    public void onDisconnect();

    /**
     * Called after a handshake reply under "retry" advice, before the connect is scheduled.
     */
    public void onClientIdChanged(String newClientId);

}
