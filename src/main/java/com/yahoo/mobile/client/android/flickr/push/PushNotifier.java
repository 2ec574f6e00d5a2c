/*
 * Entry point for Firebase Cloud Messaging data messages. The message's data map is turned into a
 * JSONObject, with values that hold JSON text parsed into nested objects or arrays. The result is
 * handed to PushRegistry together with the sender from getFrom.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * Shows the notifications of push messages that arrive through Firebase Cloud Messaging; the data
 * payload is handled as a push service message by PushRegistry.
 */
public final class PushNotifier {

    private static PushNotifier instance;

    private final Context context;

    private PushNotifier(Context context) {
        // Only the application context is kept, so the process-wide instance does not hold on to
        // whichever Context first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotifier(context);
        }
        return instance;
    }

    public final void handleMessage(RemoteMessage message) {
        final Map<String, String> data = message.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        // Data values are strings; those that hold JSON (the loc-args array) are read as JSON.
        JSONObject json = new JSONObject(data);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            if (value != null && (value.startsWith("[") || value.startsWith("{"))) {
                try {
                    // The parsed value replaces the string copy in json, not in data, so the map
                    // being iterated is never changed. For example, "[1,2]" becomes a two-element
                    // JSONArray.
                    json.put(entry.getKey(), new JSONTokener(value).nextValue());
                } catch (JSONException e) {
                    // stays a string
                }
            }
        }
        PushRegistry.getInstance(context).deliverMessage(message.getFrom(), json);
    }
}
