/*
 * Drives the session with the server. A handshake gets a client id, then connects repeat, and
 * after each response, error or lost connection the server's reconnect advice chooses between
 * connecting again, re-handshaking and disconnecting. Advice is reloaded from every message the
 * HTTP client delivers. Retries run on a Backoff timer whose added delay grows from 10 s to a 5
 * min cap and resets on success. The state field decides which of handshake and connect may run,
 * and registered TransportListeners hear of pause, resume, disconnect and each new client id.
 */
package com.yahoo.comet.transport;

import com.yahoo.push.Config;
import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.comet.client.channel.ChannelManager;
import com.yahoo.comet.client.channel.ConnectResponseListener;
import com.yahoo.comet.client.channel.HandshakeResponseListener;
import com.yahoo.c.a.a.transport.Client;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.c.a.a.message.MessageException;
import com.yahoo.c.a.a.message.MessageListener;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CometTransport implements MessageListener {
    private static final String TAG = "com.yahoo.c.a.a.c.f";

    /**
     * This is a synchronized list, so loops over it must hold its lock or work on a copy.
     */
    private final List<TransportListener> listeners;
    private ConnectionState state;
    private final ChannelManager requests;
    private final Client httpClient;
    private String clientId;
    private AdviceStore advice;
    private Backoff backoff;
    /**
     * Starts from Config.isEnabled(). CometClient.scheduleSubscribe checks it, and stop clears it
     * without changing state.
     */
    private AtomicBoolean enabled;

    public CometTransport(ChannelManager requests, Client httpClient) {
        this.listeners = Collections.synchronizedList(new ArrayList<TransportListener>());
        this.state = ConnectionState.UNCONNECTED;
        this.clientId = null;
        this.requests = requests;
        this.httpClient = httpClient;
        // Receives every message so advice stays current, and receives failures that may switch
        // the reconnect advice.
        this.httpClient.addMessageListener(this);
        advice = new AdviceStore();
        backoff = new Backoff();
        enabled = new AtomicBoolean(Config.isEnabled());
    }

    public final void start() {
        enabled.set(true);
        synchronized (listeners) {
            for (TransportListener listener : listeners) {
                listener.onResume();
            }
        }

        // After a pause, an existing session is reused. connect itself returns early unless the
        // state is CONNECTING or CONNECTED.
        if (state == ConnectionState.UNCONNECTED) {
            handshake();
        } else {
            connect();
        }
    }

    public final void stop() {
        enabled.set(false);
        synchronized (listeners) {
            for (TransportListener listener : listeners) {
                listener.onPause();
            }
        }
    }

    public final boolean isEnabled() {
        return enabled.get();
    }

    public final void setState(ConnectionState state) {
        this.state = state;
    }

    public final ConnectionState getState() {
        return state;
    }

    public final String getClientId() {
        return clientId;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final void connect() {
        if (state != ConnectionState.CONNECTING && state != ConnectionState.CONNECTED) {
            Log2.info(TAG, "current state: " + state + " is neither CONNECTED nor CONNECTING. Just skip connect");
            return;
        }

        // A new ConnectResponseListener is added to the /meta/connect channel on each attempt.
        requests.getOrCreateChannel("/meta/connect").addListener(new ConnectResponseListener(this));

        try {
            Message2 message = Message2.create("/meta/connect", clientId);
            httpClient.send(message);
        } catch (MessageException e) {
            Log2.error(TAG, "Create connect message failed: " + e.getMessage());
            // The retry waits the interval plus the current backoff, and the backoff is raised
            // afterwards. The first failure after a reset waits interval + 0 ms, and the next
            // waits interval + 10000 ms.
            scheduleConnect();
            backoff.increase();
        }
    }

    public final void handshake() {
        if (state != ConnectionState.UNCONNECTED) {
            Log2.info(TAG, "current state: " + state + " is not UNCONNECTED. Just skip handshake");
            return;
        }

        // The state is set before sending, so a second handshake call returns early. The old
        // client id, advice and auth token are dropped so that the new session starts from
        // defaults.
        state = ConnectionState.CONNECTING;
        clientId = null;
        advice.reset();
        httpClient.setAuthToken((String) null);

        requests.getOrCreateChannel("/meta/handshake").
                addListener(new HandshakeResponseListener(this));

        try {
            Message2 message = Message2.create("/meta/handshake", null);
            httpClient.send(message);
        } catch (MessageException e) {
            Log2.error(TAG, "Create handshake message failed: " + e.getMessage());
            scheduleHandshake();
            backoff.increase();
        }
    }

    private void disconnect() {
        List<TransportListener> copy;
        // Listeners are called on a copy, outside the lock, so changes to the list during the
        // callbacks cannot disturb the loop.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (TransportListener listener : copy) {
            listener.onDisconnect();
        }

        // A disconnect message is sent only when a session may exist; the state ends as
        // UNCONNECTED either way.
        if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) {
            try {
                Message2 message = Message2.create("/meta/disconnect", clientId);
                httpClient.sendOrQueue(message);
            } catch (MessageException e) {
                Log2.error(TAG, "Create disconnect message failed: " + e.getMessage());
            }
            clientId = null;
        }
        state = ConnectionState.UNCONNECTED;
    }

    public final void addListener(TransportListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public final void onConnectResponse() {
        // reset the backoff failure count since we connected.
        backoff.reset();
        state = ConnectionState.CONNECTED;

        // The defaults set reconnect and no code removes it. With "retry", the next connect
        // follows after the advised interval, because the backoff is now zero.
        switch (advice.getAdvice("reconnect")) {
            case "none":
                // stop reconnecting by this client
                disconnect();
                break;
            case "retry":
                // retry connecting
                scheduleConnect();
                break;
            case "handshake":
                // re-handshake with the server
                state = ConnectionState.UNCONNECTED;
                // handshake() would return early if the state had not just been set to
                // UNCONNECTED.
                handshake();
                break;
            default:
                // Unknown advice schedules nothing, so no further attempt happens until something
                // calls connect or handshake again.
                Log2.error(TAG, "Invalid reconnect advice: " + advice.getAdvice("reconnect"));
                break;
        }
    }

    public final void onConnectError() {
        switch (advice.getAdvice("reconnect")) {
            case "none":
                disconnect();
                break;
            case "retry":
                // retry after an interval, exponential backoff
                backoff.increase();
                // The backoff is raised before scheduling, so successive errors wait the interval
                // plus 10000, 20000, 40000 ms and so on, capped at 300000 ms.
                scheduleConnect();
                break;
            case "handshake":
                backoff.reset();
                scheduleHandshake();
                break;
            default:
                Log2.error(TAG, "Invalid reconnect advice: " + advice.getAdvice("reconnect"));
                break;
        }
    }

    public final void onConnectionLost() {
        if ("none".equals(advice.getAdvice("reconnect"))) {
            disconnect();
        } else {
            // A connection is lost, schedule a re-handshake
            state = ConnectionState.UNCONNECTED;
            // This waits the backoff as it was before being raised, so the first loss after a
            // success waits only the interval.
            scheduleHandshake();
            backoff.increase();
        }
    }

    public final void onHandshakeResponse(Message2 message) {
        // reset the backoff failure count since we connected.
        backoff.reset();

        switch (advice.getAdvice("reconnect")) {
            case "none":
                disconnect();
                break;
            case "retry":
                // The id from the handshake response is stored before listeners hear of it.
                // CometClient then saves it and resubscribes its channels.
                clientId = message.getClientId();

                List<TransportListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (TransportListener listener : copy) {
                    listener.onClientIdChanged(clientId);
                }

                scheduleConnect();
                break;
            case "handshake":
                // RehandshakeTask resets the state to UNCONNECTED first, so this handshake is not
                // skipped.
                scheduleHandshake();
                break;
            default:
                Log2.error(TAG, "Invalid reconnect advice: " + advice.getAdvice("reconnect"));
                break;
        }
    }

    @Override
    public final void onMessage(Message2 msg) {
        // Any message may overwrite advice keys, so the switches above act on the latest advice
        // seen.
        advice.load(msg);
    }

    @Override
    public final void onFailure(Message2 msg, CometException ce) {
        // a socket timeout switches the reconnect advice to a re-handshake
        if (ce.getCause() instanceof SocketTimeoutException) {
            advice.setAdvice("reconnect", "handshake");
        }
    }

    private void scheduleHandshake() {
        backoff.schedule(new RehandshakeTask(this), getInterval());
    }

    private void scheduleConnect() {
        backoff.schedule(new ConnectTask(this), getInterval());
    }

    private int getInterval() {
        // A non-integer interval throws NumberFormatException, and negatives become 0. For
        // example, "-5" gives 0 and "2000" gives 2000 ms before the backoff is added.
        int i = Integer.parseInt(advice.getAdvice("interval"));
        return (i > 0) ? i : 0;
    }

}
