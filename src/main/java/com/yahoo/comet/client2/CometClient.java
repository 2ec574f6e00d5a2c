package com.yahoo.comet.client2;

import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.comet.client.ConnectionListener;
import com.yahoo.comet.client.MessageListener;
import com.yahoo.comet.client.channel.Channel;
import com.yahoo.comet.client.channel.ChannelListener;
import com.yahoo.comet.client.channel.ChannelManager;
import com.yahoo.comet.client.channel.ForwardingListener;
import com.yahoo.comet.client.channel.SubscribeResponseListener;
import com.yahoo.c.a.a.transport.Client;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.c.a.a.message.MessageException;
import com.yahoo.comet.transport.Backoff;
import com.yahoo.comet.transport.CometTransport;
import com.yahoo.comet.transport.ConnectionState;
import com.yahoo.comet.transport.TransportListener;

/**
 * CometClient establish a transport with a remote server. It handshake/connect if necessary and retry as instructed.
 * It also manages channel resubscription and provides most public APIs.
 */
public class CometClient implements TransportListener {
    private static final String TAG = "com.yahoo.c.a.a.b.a";

    private CometTransport transport;
    private Client httpClient;
    private SessionStore sessionStore;
    /**
     * The same manager receives client messages and transport events, so it sees both traffic and
     * state changes.
     */
    private ChannelManager channels = new ChannelManager();
    private Backoff backoff;

    public CometClient(String url, SessionStore sessionStore) {

        httpClient = new Client(url);
        httpClient.addMessageListener(channels);

        transport = new CometTransport(channels, httpClient);
        transport.addListener(this);
        // Listener order matters: this client hears clientId changes before the channel manager
        // and the HTTP client do.
        transport.addListener(channels);
        transport.addListener(httpClient);

        this.sessionStore = sessionStore;
        backoff = new Backoff();

        String clientId = sessionStore.getClientId();
        // An empty id means no stored session; a non-empty one skips the handshake and goes
        // straight to connect.
        if (!clientId.isEmpty()) {
            // If clientId exists, try to connect.
            Log2.debug(TAG, "Trying to restore previous session by sending connect message with clientId: " + clientId);
            transport.setClientId(clientId);
            // connect() skips unless the state is CONNECTING or CONNECTED, so the state must be
            // set first.
            transport.setState(ConnectionState.CONNECTING);
            transport.connect();
        }
    }

    public final void resetBackoff() {
        backoff.reset();
    }

    /**
     * Schedule a subscription. The delay time is increased after each scheduled subscription
     * until the backoff is reset.
     */
    public final void scheduleSubscribe(String channel, ConnectionListener callback, MessageListener listener) {
        // While paused, scheduled subscriptions are dropped rather than queued.
        if (!transport.isEnabled()) {
            return;
        }

        // Run subscribe task (subscribe a channel) after a base delay plus the backoff time.
        backoff.schedule(new SubscribeTask(this, channel, callback, listener), 5000);
        // Increasing after scheduling means the first call waits only the 5000 ms base, then
        // 15000, 25000, 45000 and so on.
        backoff.increase();
    }

    /**
     * Main entry of subscribe from public API.
     *
     * It handshakes first if unconnected, then sends the subscribe request.
     */
    public final void subscribe(String channel, ConnectionListener callback, MessageListener listener) {
        // A duplicate subscribe reports through onDisconnected and sends nothing; the built
        // exception is not passed on.
        if (channels.hasChannel(channel)) {
            Log2.info(TAG, "Already subscribed to channel: " + channel);
            if (callback != null) {
                new CometException("Already subscribed to channel: " + channel);
                callback.onDisconnected();
            }
            return;
        }

        // if unconnected, handshake first
        if (transport.getState() == ConnectionState.UNCONNECTED) {
            // handshake() only sets state and sends, so the subscribe below is sent without
            // waiting for the handshake reply.
            transport.handshake();
        }

        // send subscribe request
        channels.getOrCreateChannel("/meta/subscribe").addListener(new SubscribeResponseListener(channel, callback, listener, channels, httpClient, this));

        try {
            Message2 message = Message2.create("/meta/subscribe", transport.getClientId());
            message.setSubscription(channel);
            // sendOrQueue lets the request wait if the connection is not yet ready.
            httpClient.sendOrQueue(message);
        } catch (MessageException e) {
            if (callback != null) {
                new CometException("Failed to subscribe to channel:" + channel, e);
                callback.onDisconnected();
            }
        }
    }

    public final void pause() {
        Log2.info(TAG, "comet client is paused.");
        transport.stop();
    }

    public final void resume() {
        Log2.info(TAG, "comet client is resumed");
        transport.start();
    }

    public final void sendMessage(String cookie) {
        httpClient.setCookie(cookie);
    }

    public final void setHeader(String name, String value) {
        httpClient.addHeader(name, value);
    }

    /**
     *  An upcall when clientid is changed, likely after a rehandshake.
     */
    @Override
    public final void onClientIdChanged(String clientId) {
        Log2.debug(TAG, "Update recent clientId: " + clientId);
        sessionStore.setClientId(clientId);
        resubscribePending();
    }

    // resubscribe pending channels
    private void resubscribePending() {
        // Each channel is removed before resubscribing so subscribe() does not reject it as
        // already subscribed.
        for (String name : channels.getChannelNames()) {
            Channel channel = channels.getOrCreateChannel(name);
            channels.removeChannel(name);

            if (channel == null || channel.isClosed()) {
                continue;
            }

            // resubscribe to channels
            for (ChannelListener listener : channel.getListeners()) {
                // Listeners are assumed to be ForwardingListener; any other type throws
                // ClassCastException.
                subscribe(name, null,
                        ((ForwardingListener) listener).getListener());
            }
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onDisconnect() {
    }
}
