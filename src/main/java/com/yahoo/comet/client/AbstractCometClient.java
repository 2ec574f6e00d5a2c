package com.yahoo.comet.client;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.comet.client2.SessionStore;
import com.yahoo.comet.client2.CometClient;

/**
 * This class implements the base of actual transports, providing for common operations that
 * are transport-independent.
 */
public abstract class AbstractCometClient
{
    /**
     * Static, so every client shares the context of whichever was constructed last.
     */
    private static Context context;

    protected CometClient session;

    /**
     * Returns the current context.
     */
    public static Context getContext()
    {
        return context;
    }

    /**
     * Constructs a new AbstractCometClient.
     *
     * @param url The URL endpoint of the Comet server.
     * @param context The current application context.
     * @param cookieStore cookieStore for the CometClient
     */
    AbstractCometClient(String url, Context context, SessionStore cookieStore)
    {
        // Overwrites the shared context for all instances, including ones built earlier.
        AbstractCometClient.context = context;
        session = new CometClient(url, cookieStore);
    }

    /**
     * Subscribes to a channel on this Comet server.
     *
     * @param channel The name of the channel to subscribe to.
     * @param connectionListener The callback for notifications at different points of the subscription
     * stage.
     * @param messageListener The handler for when messages arrive for the subscription.
     */
    public final void subscribe(String channel, ConnectionListener connectionListener, MessageListener messageListener)
    {
      // Rejects null as well as empty names before anything reaches the session.
      if (TextUtils.isEmpty(channel)) {
        throw new IllegalArgumentException("mailbox is empty");

      }
      session.subscribe(channel, connectionListener, messageListener);
    }

    /**
     * Disconnects from this Comet server.
     */
    public final void disconnect()
    {
        // Disconnect only pauses the session; it does not discard it.
        session.pause();
    }

    /**
     * Resumes the paused session, the counterpart of disconnect.
     */
    public final void release()
    {
        session.resume();
    }
}
