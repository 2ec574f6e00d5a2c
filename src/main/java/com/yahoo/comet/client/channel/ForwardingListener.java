/*
 * Adapts channel delivery to the public MessageListener by passing on the message's data object as
 * a JSON string, so subscribers never see the envelope.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.comet.client.CometException;
import com.yahoo.comet.client.MessageListener;
import com.yahoo.c.a.a.message.Message2;

import org.json.JSONObject;

/**
 * Forwards implementation on calls to the supplied listener.
 */
public final class ForwardingListener extends ChannelListener
{
    private final MessageListener listener;

    public ForwardingListener(MessageListener listener)
    {
        this.listener = listener;
    }

    public final MessageListener getListener()
    {
        return listener;
    }

    @Override
    public final void onMessage(Message2 msg)
    {
        // A message without a data object is not forwarded at all, and failures below are dropped,
        // so the public listener only hears about data.
        JSONObject data = msg.getData();
        if (data != null) {
            listener.onMessage(data.toString());
        }
    }

    @Override
    public final void onFailure(Message2 msg, CometException ex)
    {
        //failures are ignored
    }
}
