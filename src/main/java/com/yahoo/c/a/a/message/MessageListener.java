/*
 * Callbacks Client uses to deliver each received or failed message.
 */
package com.yahoo.c.a.a.message;

import com.yahoo.comet.client.CometException;

public interface MessageListener {
    void onFailure(Message2 message2, CometException cometException);

    void onMessage(Message2 message2);
}
