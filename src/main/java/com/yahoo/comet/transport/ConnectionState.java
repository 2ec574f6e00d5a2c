/*
 * Transport session states: handshake needs UNCONNECTED, and connect needs CONNECTING or
 * CONNECTED.
 */
package com.yahoo.comet.transport;

public enum ConnectionState {
    UNCONNECTED, CONNECTING, CONNECTED
}
