/*
 * Sits between callers and a LongPollingTransport and registers itself as that transport's
 * listener. send is for handshake and connect messages and adds to each connect a catchup list of
 * message ids remembered from earlier deliveries. sendOrQueue is for all other messages and holds
 * them until they carry a client id, then passes them on as a batch. Before each request a fresh
 * header map built from added headers, auth token and cookie is installed on the transport.
 * Replies are recorded per channel and fanned out to message listeners, failures are fanned out
 * per message, and a client id change clears the catchup list and flushes the queue.
 */
package com.yahoo.c.a.a.transport;

import android.text.TextUtils;

import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;
import com.yahoo.c.a.a.message.MessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Client implements com.yahoo.comet.transport.TransportListener, TransportListener {
    private static final String TAG = "com.yahoo.c.a.a.e.e";
    /**
     * Null leaves the Authorization header out; buildHeaders reads it.
     */
    private String authToken = null;
    /**
     * Null leaves the cookie header out.
     */
    private String cookie = null;
    // Ids of received messages per channel, sent back as catchup on the next connect.
    private final ConcurrentMap<String, List<String>> pendingMessageIds = new ConcurrentHashMap<String, List<String>>();
    private final List<MessageListener> listeners = Collections.synchronizedList(new ArrayList<MessageListener>());
    /**
     * buildHeaders copies this map per request, so an addHeader call affects only later requests.
     */
    private Map<String, String> headers = new ConcurrentHashMap<String, String>();
    // Messages waiting for a client id before they can be sent.
    private final List<Message2> queuedMessages = Collections.synchronizedList(new ArrayList<Message2>());
    private ClientTransport transport;

    public Client(String url) {
        this.transport = new LongPollingTransport(url);
        // From here every reply and failure the transport reports arrives in onMessages and
        // onFailure.
        this.transport.addListener(this);
    }

    public final void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public final void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public final void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public final void addMessageListener(MessageListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Meant for handshake and connect only, since the transport throws AssertionError for other
     * channels. Example: pending {"/a":["3","4"]} puts catchup
     * [{"msgId":"3","msgChannel":"/a"},{"msgId":"4","msgChannel":"/a"}] on a connect.
     */
    public final void send(Message2 message) {
        JSONArray catchup;
        if ("/meta/connect".equals(message.getChannel())) {
            // With no remembered ids the connect carries no catchup field.
            if (!this.pendingMessageIds.isEmpty()) {
                catchup = new JSONArray();
                for (String channel : this.pendingMessageIds.keySet()) {
                    for (String messageId : this.pendingMessageIds.get(channel)) {
                        JSONObject catchupObj = new JSONObject();
                        try {
                            catchupObj.put("msgId", messageId);
                            catchupObj.put("msgChannel", channel);
                        } catch (JSONException ex) {
                            new StringBuilder("JSON error: ").append(ex.getMessage());
                        }
                        catchup.put(catchupObj);
                    }
                }
                message.setCatchup(catchup);
            }
        }
        // Set before sending because the SendThread reads the transport's header map when it runs.
        if (this.transport instanceof LongPollingTransport) {
            ((LongPollingTransport) this.transport).setHeaders(buildHeaders());
        }
        this.transport.send(message);
    }

    /**
     * getClientId returns "" when the field is absent, so a message created without a client id is
     * queued; otherwise it goes out at once as a one-message batch.
     */
    public final void sendOrQueue(Message2 message) {
        if (TextUtils.isEmpty(message.getClientId())) {
            synchronized (this.queuedMessages) {
                this.queuedMessages.add(message);
            }
            return;
        }
        transmit(Collections.singletonList(message));
    }

    @Override
    public final void onMessages(List<Message2> messages) {
        // Service messages are skipped. Example: a batch with /a ids "5" and "6" plus a
        // /meta/connect reply gives {"/a":["5","6"]}.
        Map<String, List<String>> msgIds = new HashMap<String, List<String>>();
        for (Message2 message : messages) {
            if (!message.isService()) {
                String channel = message.getChannel();
                if (!msgIds.containsKey(channel)) {
                    msgIds.put(channel, new ArrayList<String>());
                }
                msgIds.get(channel).add(message.getId());
            }
        }
        // put replaces per channel, so channels missing from this batch keep their ids. Example:
        // {"/a":["1"],"/b":["2"]} merged with {"/a":["5"]} becomes {"/a":["5"],"/b":["2"]}.
        for (String channel2 : msgIds.keySet()) {
            this.pendingMessageIds.put(channel2, msgIds.get(channel2));
        }
        // Listeners run after the ids are stored, so a connect sent from onMessage already carries
        // them; service messages are delivered too.
        for (Message2 message2 : messages) {
            notifyListeners(message2);
        }
    }

    @Override
    public final void onFailure(List<Message2> list, CometException e) {
        for (Message2 message : list) {
            List<MessageListener> listenersClone;
            synchronized (this.listeners) {
                listenersClone = new ArrayList<MessageListener>(this.listeners);
            }
            for (MessageListener listener : listenersClone) {
                listener.onFailure(message, e);
            }
        }
    }

    @Override
    public final void onClientIdChanged(String newClientId) {
        // Cleared first so ids gathered under the old client id are not sent as catchup with the
        // new one.
        this.pendingMessageIds.clear();
        flushQueued(newClientId);
    }

    /**
     * Synchronized on the Client so two client id changes cannot interleave their flushes; every
     * queued message is stamped with the new id and all go out as one batch.
     */
    private synchronized void flushQueued(String newClientId) {
        if (!this.queuedMessages.isEmpty()) {
            // Messages added after the copy is taken stay queued until the next client id change.
            List<Message2> queuedMessagesClone;
            synchronized (this.queuedMessages) {
                queuedMessagesClone = new ArrayList<Message2>(this.queuedMessages);
                this.queuedMessages.clear();
            }
            for (Message2 pending : queuedMessagesClone) {
                pending.setClientId(newClientId);
            }
            transmit(queuedMessagesClone);
        }
    }

    /**
     * Example: headers {"X":"1"}, token "t", cookie "c" give {"X":"1","Authorization":"Basic
     * token=t","cookie":"c"}; the token and cookie override added headers of the same name.
     */
    private ConcurrentMap<String, String> buildHeaders() {
        ConcurrentMap<String, String> envelopHeaders = new ConcurrentHashMap<String, String>(this.headers);
        if (this.authToken != null) {
            envelopHeaders.put("Authorization", "Basic token=" + this.authToken);
        }
        if (this.cookie != null) {
            envelopHeaders.put("cookie", this.cookie);
        }
        return envelopHeaders;
    }

    /**
     * The transport queues the batch and sends it as soon as no other handshake or batch is in
     * flight.
     */
    private void transmit(List<Message2> messages) {
        if (this.transport instanceof LongPollingTransport) {
            ((LongPollingTransport) this.transport).setHeaders(buildHeaders());
        }
        this.transport.sendBatch(messages);
    }

    /**
     * Listeners are called on a copy taken under the list lock, so one may add another listener
     * without breaking this loop.
     */
    private void notifyListeners(Message2 message) {
        List<MessageListener> listenersClone;
        synchronized (this.listeners) {
            listenersClone = new ArrayList<MessageListener>(this.listeners);
        }
        for (MessageListener listener : listenersClone) {
            listener.onMessage(message);
        }
    }

    @Override
    public final void onDisconnect() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
