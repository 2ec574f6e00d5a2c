/*
 * Wraps a PushMessage and hands its fields to FlickrSNPReceiver under the receiver's own names;
 * for example, the actor's name is returned as the message and the text as the details.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsed notification an SNP broadcast carries, as {@link FlickrSNPReceiver} shows it.
 */
final class PushNotificationData {

    /**
     * Never null: the constructor is private and parse only calls it with a non-null message, so
     * the getters read it without checks.
     */
    private final PushMessage message;

    private PushNotificationData(PushMessage message) {
        this.message = message;
    }

    /**
     * @return the notification, or null when the JSON is missing or malformed
     */
    static PushNotificationData parse(Context context, String json) {
        if (json == null) {
            return null;
        }
        try {
            // A null from PushMessage.parse is passed on as null too, so callers get either a full
            // instance or null.
            PushMessage message = PushMessage.parse(context, new JSONObject(json));
            return message == null ? null : new PushNotificationData(message);
        } catch (JSONException e) {
            return null;
        }
    }

    /** @return the id of the photo, person, group or album, or null */
    String getId() {
        return message.getId();
    }

    /** @return the kind of id: "photo_id", "user_id", "contact_id", "group_id", "set_id" or "generic" */
    String getType() {
        return message.getIdType();
    }

    /** @return who performed the action (the notification's title) */
    String getMessage() {
        return message.getActorName();
    }

    /** @return what happened (the notification's text) */
    String getDetails() {
        return message.getText();
    }

    /** @return the screen that best shows the notification, for tracking */
    TelemetryScreen getTrackingId() {
        return message.getScreen();
    }
}
