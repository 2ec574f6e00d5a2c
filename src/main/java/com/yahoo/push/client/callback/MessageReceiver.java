/*
 * Callback for message delivery. Registration.deliver calls it through a main-looper Handler and
 * passes the registration's id as the channel id.
 */
package com.yahoo.push.client.callback;

import com.yahoo.push.NotificationType;

import org.json.JSONObject;

/**
 * Receives the push messages of a registration, on the main thread.
 */
public interface MessageReceiver {
    void onMessage(String channelId, NotificationType notificationType, JSONObject msgBody);
}
