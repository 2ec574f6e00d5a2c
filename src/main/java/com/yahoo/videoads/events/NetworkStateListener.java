/*
 * A callback with one method that gets the new connection state as a boolean, true when connected.
 */
package com.yahoo.videoads.events;

/**
 * Told when the device gains or loses its network connection.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(boolean connected);
}
