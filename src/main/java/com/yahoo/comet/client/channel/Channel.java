package com.yahoo.comet.client.channel;

import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing a channel and its listeners.
 */
public final class Channel
{
    private final String name;
    private final List<ChannelListener> listeners = Collections.synchronizedList(new ArrayList<ChannelListener>());
    /**
     * Not volatile and set without locking, so other threads may see the change late.
     */
    private boolean closed;

    /**
     * Constructs a new Channel using the supplied name.
     *
     * @param name The name of this channel.
     */
    public Channel(String name)
    {
        this.name = name;
    }

    /**
     * Only these five exact names count as meta; other "/meta/" names do not.
     */
    static boolean isMetaChannelName(String channelName)
    {
        return channelName.equals("/meta/handshake") ||
            channelName.equals("/meta/connect") || channelName.equals("/meta/disconnect") ||
            channelName.equals("/meta/subscribe") || channelName.equals("/meta/unsubscribe");
    }

    /**
     * Returns the name of this channel.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Returns true if this is a meta-channel.
     */
    public final boolean isMeta()
    {
        return isMetaChannelName(name);
    }

    /**
     * Marks this Channel as closed.
     */
    public final void close()
    {
        closed = true;
    }

    /**
     * Returns true if this Channel has been closed.
     */
    public final boolean isClosed()
    {
        return closed;
    }

    final void deliver(Message2 msg)
    {
        notifyListeners(msg, null);
    }

    final void deliverFailure(Message2 msg, CometException ex)
    {
        notifyListeners(msg, ex);
    }

    final void clearListeners()
    {
        // Locks explicitly so the clear is atomic with respect to notifyListeners' iteration.
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Adds a new ChannelListener to this channel.
     */
    public final void addListener(ChannelListener listener)
    {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the list of listeners for this channel.
     */
    public final List<ChannelListener> getListeners()
    {
        return listeners;
    }

    private void notifyListeners(Message2 msg, CometException ex)
    {
        // Listeners are collected under the lock but called outside it, so a callback can add
        // listeners without deadlock.
        List<ChannelListener> listenersToNotify = new ArrayList<ChannelListener>();

        synchronized (listeners) {
            Iterator<ChannelListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                ChannelListener listener = iter.next();
                // Bound listeners get a message only when its subscription matches their channel
                // exactly; unbound ones get every message.
                if (listener.getChannel() != null && !listener.getChannel().equals(msg.getSubscription())) {
                    continue;
                }
                listenersToNotify.add(listener);

                // On meta channels each listener fires once: it is removed as soon as it is
                // chosen.
                if (isMetaChannelName(name)) {
                    iter.remove();
                }
            }
        }

        for (ChannelListener listener : listenersToNotify) {
            if (ex == null) {
                listener.onMessage(msg);
            }
            else {
                listener.onFailure(msg, ex);
            }
        }
    }
}
