package com.yahoo.comet.client.channel;

import com.yahoo.c.a.a.message.MessageListener;

/**
 * A callback for handling messages for a specific channel
 */
public abstract class ChannelListener implements MessageListener
{
    /**
     * Null means the listener accepts messages for any subscription.
     */
    private final String channel;

    /**
     * Constructs a new ChannelListener that is not bound to a channel.
     */
    public ChannelListener()
    {
        this(null);
    }

    /**
     * Constructs a new ChannelListener that is bounded to a specific channel.  A null channel
     * argument will be treated as unbounded.
     *
     * @param channel The name of the channel to bind to or null if listener is unbounded.
     */
    public ChannelListener(String channel)
    {
        this.channel = channel;
    }

    /**
     * Returns the channel this listener is bounded to or null if unbounded.
     */
    public final String getChannel()
    {
        return channel;
    }
}
