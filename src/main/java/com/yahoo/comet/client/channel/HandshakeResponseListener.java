/*
 * Handles replies on the handshake meta channel by reporting to the CometTransport: a successful
 * reply hands the whole message to onHandshakeResponse, while an unsuccessful reply or a failure
 * to send calls onConnectionLost. When the transport is not enabled, both paths set its state to
 * UNCONNECTED and return, unlike the connect listener, which only logs. It is built unbound, so it
 * receives every message on its channel.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.comet.transport.CometTransport;
import com.yahoo.comet.transport.ConnectionState;

/**
 * Listener for responses to Comet handshake messages.
 */
public class HandshakeResponseListener extends ChannelListener
{
    private static final String TAG = "com.yahoo.c.a.a.a.f";

    private final CometTransport controller;

    /**
     * Constructs a new HandshakeResponseListener for the given Comet transport controller.
     *
     * @param controller The Comet transport controller for this channel.
     */
    public HandshakeResponseListener(CometTransport controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onMessage(Message2 msg)
    {
        if (!controller.isEnabled()) {
            Log2.info(TAG, "comet client is INACTIVE, skip handling handshake response");
            // A reply that arrives while the transport is disabled still resets its state to
            // UNCONNECTED; the failure path below does the same.
            controller.setState(ConnectionState.UNCONNECTED);
            return;
        }
        if (msg.isSuccessful()) {
            controller.onHandshakeResponse(msg);
        }
        else {
            controller.onConnectionLost();
        }
    }

    @Override
    public final void onFailure(Message2 msg, CometException ex)
    {
        if (!controller.isEnabled()) {
            Log2.info(TAG, "comet client is INACTIVE, skip handling failure to send handshake message");
            controller.setState(ConnectionState.UNCONNECTED);
            return;
        }

        controller.onConnectionLost();
    }
}
