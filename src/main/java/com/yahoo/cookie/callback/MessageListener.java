/*
 * Callback interface that delivers a single string message to the listener.
 */
package com.yahoo.cookie.callback;

public interface MessageListener {
    void onMessage(String msg);
}
