/*
 * Holds one agent notification. parse keeps the raw JSON object and a PushMessage built with the
 * application context, and the getters read from those.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification delivered by the SNP push agent: the same JSON message as a {@link PushMessage}.
 */
final class SnpNotification {

    private JSONObject data;
    private PushMessage message;

    /**
     * @param json the "notification" extra of the agent's broadcast
     * @throws JSONException when it is missing or not a JSON object
     */
    void parse(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no notification");
        }
        // The fields are assigned only after the JSON has been read, so a malformed string leaves
        // the values of any earlier parse in place.
        data = new JSONObject(json);
        message = PushMessage.parse(FlickrApplication.getInstance(), data);
    }

    /** @return the display text of the notification, or null for an unknown kind */
    String getMessage(Context context) {
        // The kept JSON is parsed again with the caller's context, so the text comes from that
        // context's resources. Before a successful parse this returns null.
        PushMessage localized = data == null ? null : PushMessage.parse(context, data);
        return localized == null ? null : localized.getText();
    }

    /** @return who performed the action, or null */
    String getTitle() {
        return message == null ? null : message.getActorName();
    }

    /** @return the kind of id the notification is about, "generic" when it has none */
    String getType() {
        return message == null ? null : message.getIdType();
    }
}
