/*
 * Defers a subscribe call. It keeps the client, channel, callback and listener so that a timer can
 * later call the client's subscribe with them.
 */
package com.yahoo.comet.client2;

import com.yahoo.comet.client.ConnectionListener;
import com.yahoo.comet.client.MessageListener;

/**
 * Task to perform asynchonous subscribe.
 */
final class SubscribeTask implements Runnable {

    private CometClient client;
    private String channel;
    private ConnectionListener callback;
    private MessageListener listener;

    SubscribeTask(CometClient client, String channel, ConnectionListener callback, MessageListener listener) {
        this.client = client;

        this.channel = channel;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // When scheduled through Backoff, this runs on the Backoff's Timer thread.
        client.subscribe(channel, callback, listener);
    }
}
