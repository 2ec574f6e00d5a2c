/*
 * Push message callback that forwards only messages on the auth topic to
 * PushNotificationHandler.handleNotification; any other topic is logged as a bad_topic event with
 * an empty yid and request id.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.platform.mobile.crt.service.push.MessageCallback;

import org.json.JSONObject;

final class PushTopicListener implements MessageCallback {
    private PushNotificationHandler handler;

    PushTopicListener(PushNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void deliver(String topic, String id, JSONObject payload) {
        if ("auth".equals(topic)) {
            handler.handleNotification(topic, payload);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to show notification. Expected topic 'auth', but was ").append(topic);
            handler.trackNotificationEvent("", false, topic, "", 0, "bad_topic");
        }
    }
}
