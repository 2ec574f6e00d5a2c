package com.yahoo.comet.client;

/**
 * A handler for when messages arrive.
 */
public interface MessageListener
{
    /**
     * Called when a message arrives for the subscribed channel.
     *
     * @param message JSON representation of message received.
     */
    void onMessage(String message);
}
