/*
 * Base for transports: subclasses implement send and sendBatch and report outcomes to registered
 * listeners through notifyMessages and notifyFailure. Each notify copies the synchronized listener
 * list under its lock and calls the copies outside it, so a listener may register another during a
 * callback; the newcomer is only called from the next notification.
 */
package com.yahoo.c.a.a.transport;

import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ClientTransport {
    private final List<TransportListener> listeners = Collections.synchronizedList(new ArrayList<TransportListener>());
    /**
     * Read by SendThread to create the connector and for logging.
     */
    protected final String url;

    public abstract void send(Message2 message2);

    public abstract void sendBatch(List<Message2> list);

    public ClientTransport(String url) {
        this.url = url;
    }

    public final void addListener(TransportListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public final void notifyMessages(List<Message2> messages) {
        List<TransportListener> listenersClone;
        synchronized (this.listeners) {
            listenersClone = new ArrayList<TransportListener>(this.listeners);
        }
        for (TransportListener listener : listenersClone) {
            listener.onMessages(messages);
        }
    }

    public final void notifyFailure(CometException exception, List<Message2> requestMessages) {
        List<TransportListener> listenersClone;
        synchronized (this.listeners) {
            listenersClone = new ArrayList<TransportListener>(this.listeners);
        }
        for (TransportListener listener : listenersClone) {
            listener.onFailure(requestMessages, exception);
        }
    }
}
