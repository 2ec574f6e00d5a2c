/*
 * Receives a transport's parsed replies, or the request messages that failed together with the
 * cause.
 */
package com.yahoo.c.a.a.transport;

import com.yahoo.comet.client.CometException;
import com.yahoo.c.a.a.message.Message2;

import java.util.List;

public interface TransportListener {
    void onFailure(List<Message2> list, CometException cometException);

    void onMessages(List<Message2> list);
}
