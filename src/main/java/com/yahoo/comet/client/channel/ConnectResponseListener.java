/*
 * Handles replies on the connect meta channel by reporting to the CometTransport: a successful
 * reply calls onConnectResponse, while an unsuccessful reply or a failure to send calls
 * onConnectError. When the transport is not enabled, both paths only log and return. It uses the
 * unbound ChannelListener constructor, so it takes every message on the channel it is added to.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.comet.transport.CometTransport;
import com.yahoo.comet.transport.TransportListener;

public final class ConnectResponseListener extends ChannelListener
{
    private static final String TAG = TransportListener.class.getName();
    private final CometTransport controller;

    public ConnectResponseListener(CometTransport controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onMessage(Message2 msg)
    {
        if (!controller.isEnabled()) {
            Log2.info(TAG, "comet client is INACTIVE, skip handling connect response");
            return;
        }

        if (msg.isSuccessful()) {
            controller.onConnectResponse();
        }
        else {
            controller.onConnectError();
        }
    }

    @Override
    public final void onFailure(Message2 msg, CometException ex)
    {
        if (!controller.isEnabled()) {
            Log2.info(TAG, "comet client is INACTIVE, skip handling failure to send connect message");
            return;
        }

        controller.onConnectError();
    }
}
