/*
 * Wraps one JSON message exchanged with the comet server and builds outgoing ones. create stamps
 * each message with a process-wide counter id, the channel and an optional client id. It then
 * attaches a lazily built ext template for the subscribe and unsubscribe channels and adds fields
 * for handshake, connect or the device id. Readers use opt getters, so absent fields come back as
 * an empty string, false or null instead of throwing, and setters log JSON errors rather than
 * raising them. The device id is derived once, hashed and stored in shared preferences for later
 * calls.
 */
package com.yahoo.c.a.a.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.yahoo.push.Log2;
import com.yahoo.push.PushManager;
import com.yahoo.comet.client.channel.Channel;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message2 {
    private static final String TAG = "b";
    /**
     * Null until the first create call; volatile so the double-checked build in create publishes
     * the finished map to other threads.
     */
    private static volatile JSONObject metaTemplates = null;
    /**
     * Shared by every message in the process: the first create gives id "0", the next "1", and so
     * on; after Integer.MAX_VALUE the counter wraps to negative values.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * The same object the setters change and SendThread serializes through getJson.
     */
    private final JSONObject json;

    /**
     * Stores the given object as is; processResponse uses this to wrap each parsed reply.
     */
    public Message2(JSONObject json) {
        this.json = json;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * A null clientID leaves out clientId, so Client.sendOrQueue will queue the message. Example:
     * create("/meta/connect", "c1") as the first call yields
     * {"id":"0","channel":"/meta/connect","clientId":"c1","connectionType":"long-polling"}. Any
     * JSONException is rethrown as MessageException.
     */
    public static Message2 create(String channel, String clientID) throws MessageException {
        try {
            if (metaTemplates == null) {
                synchronized (Message2.class) {
                    // Rechecked under the class lock so two threads that both saw null build the
                    // templates only once.
                    if (metaTemplates == null) {
                        JSONObject templates = new JSONObject();
                        JSONObject defaultExt = new JSONObject();
                        defaultExt.put("Comet-api-version", "1.1");
                        defaultExt.put("Comet-subscriber-auth-info", JSONObject.NULL);
                        // Both channels map to the one defaultExt object.
                        templates.put("/meta/subscribe", defaultExt);
                        templates.put("/meta/unsubscribe", defaultExt);
                        // Published only after both entries are in, so no reader of the volatile
                        // field sees a half-filled map.
                        metaTemplates = templates;
                    }
                }
            }
            JSONObject json = new JSONObject();
            json.put("id", Integer.toString(idCounter.getAndIncrement()));
            json.put("channel", channel);
            // Only the two channels with a template get an ext field here.
            if (metaTemplates.optJSONObject(channel) != null) {
                json.put("ext", metaTemplates.optJSONObject(channel));
            }
            if (clientID != null) {
                json.put("clientId", clientID);
            }
            // Handshake advertises version 1.2 and long-polling as its only connection type.
            if (channel.equals("/meta/handshake")) {
                json.put("version", "1.2");
                json.put("supportedConnectionTypes", new JSONArray("[\"long-polling\"]"));
            } else if (channel.equals("/meta/connect")) {
                json.put("connectionType", "long-polling");
            } else if (channel.equals("/meta/subscribe") || channel.equals("/meta/unsubscribe")) {
                // The ext exists on this branch because the template lookup above matched these
                // two channels; getDeviceId may read preferences and hash on first use.
                json.optJSONObject("ext").put("Comet-device-id", getDeviceId());
            }
            return new Message2(json);
        } catch (JSONException ex) {
            throw new MessageException("JSON erorr happened", ex);
        }
    }

    public final String getChannel() {
        return this.json.optString("channel");
    }

    public final String getSubscription() {
        return this.json.optString("subscription");
    }

    public final void setSubscription(String subscriptionValue) {
        try {
            this.json.put("subscription", subscriptionValue);
        } catch (JSONException ex) {
            Log2.error(TAG, "Set subscription field failed: " + ex.getMessage() + ". value:" + subscriptionValue);
        }
    }

    public final String getClientId() {
        return this.json.optString("clientId");
    }

    public final void setClientId(String clientIdValue) {
        try {
            this.json.put("clientId", clientIdValue);
        } catch (JSONException ex) {
            Log2.error(TAG, "Set ClientId failed: " + ex.getMessage() + ". clientId:" + clientIdValue);
        }
    }

    public final void setCatchup(JSONArray catchup) {
        try {
            this.json.put("catchup", catchup);
        } catch (JSONException ex) {
            Log2.error(TAG, "Set catchup field failed: " + ex.getMessage());
        }
    }

    public final JSONObject getAdvice() {
        return this.json.optJSONObject("advice");
    }

    public final JSONObject getExt() {
        return this.json.optJSONObject("ext");
    }

    public final JSONObject getData() {
        return this.json.optJSONObject("data");
    }

    public final String getError() {
        return this.json.optString("error");
    }

    public final String getId() {
        return this.json.optString("id");
    }

    public final boolean isSuccessful() {
        return this.json.optBoolean("successful");
    }

    /**
     * An empty or missing channel counts as not a service message, so no Channel is ever built
     * from an empty name.
     */
    public final boolean isService() {
        String channelName = this.json.optString("channel");
        return channelName != null && !channelName.isEmpty() && new Channel(channelName).isMeta();
    }

    public String toString() {
        return this.json.toString();
    }

    // The device id is a SHA-1 of the serial and the Android id, cached in preferences.
    private static synchronized String getDeviceId() {
        Context context = PushManager.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("membership_nsdk_device_id", Context.MODE_PRIVATE);
        String deviceID = "";
        // getString throws ClassCastException when the stored value is not a String; it is logged
        // and deviceID stays empty, so a fresh id is derived and written over it.
        try {
            deviceID = preferences.getString("device_id", "");
        } catch (ClassCastException e) {
            Log2.error(TAG, Log.getStackTraceString(e));
        }
        // A stored non-empty id is returned as is, keeping the id stable across calls and
        // restarts.
        if (!TextUtils.isEmpty(deviceID)) {
            return deviceID;
        }
        StringBuilder serialbuilder = new StringBuilder();
        String serial = null;
        // Build.SERIAL is read only from API level 9; an empty or "unknown" serial is left out, so
        // only the Android id is hashed. Example: serial "S1" and Android id "a2" hash the string
        // "S1a2".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals("unknown")) {
            serial = Build.SERIAL;
        }
        Log2.debug(TAG, "Serial is " + serial);
        if (serial != null) {
            serialbuilder.append(serial);
        }
        // A null result is appended as the text "null" by StringBuilder.
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        Log2.debug(TAG, "Android id is " + androidId);
        deviceID = sha1(serialbuilder.append(androidId).toString());
        // apply writes in the background; the method being synchronized keeps two concurrent first
        // calls in this process from deriving and storing separately.
        preferences.edit().putString("device_id", deviceID).apply();
        Log2.debug(TAG, "setDeviceId: " + deviceID);
        return deviceID;
    }

    // Returns the hex SHA-1 of the input, or the input itself if hashing fails.
    private static String sha1(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            // Any failure here, such as a missing algorithm or charset, returns the unhashed
            // input.
            digest.update(s.getBytes("UTF-8"));
        } catch (Exception ex) {
            Log2.warn(TAG, ex.getMessage());
            return s;
        }
        byte[] messageDigest = digest.digest();
        Formatter formatter = new Formatter();
        // Each of the 20 digest bytes becomes two lowercase hex digits, giving 40 characters; a
        // byte of -1 prints as "ff".
        for (byte b : messageDigest) {
            formatter.format("%02x", new Object[]{Byte.valueOf(b)});
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
