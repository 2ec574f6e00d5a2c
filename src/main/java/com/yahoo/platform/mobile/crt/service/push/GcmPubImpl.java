/*
 * GCM variant of the publisher: it turns every string extra of a GCM message into a JSON field and
 * adds the meta fields in place. A string extra that parses as a JSON object or array is nested as
 * that type, and any other string is kept as text; non-string extras are dropped. Callbacks
 * receive null message text and read everything from the JSON info.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package */public final class GcmPubImpl extends PubImplBase {

    GcmPubImpl(Context context) {
        super(context);
    }

    @Override
    final String getPayloadMessage(Bundle extras) {
        return null;
    }

    @Override
    final JSONObject parseBundleToJson(Bundle extras) {
        JSONObject payload = new JSONObject();
        Iterator<String> keys = extras.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object o = extras.get(key);
                // Tried as an object first, then as an array, then kept as plain text: "{\"a\":1}"
                // becomes a nested object, "[1,2]" fails as an object and becomes an array, and
                // "hello" stays a string.
                if (o instanceof String) {
                    String str = extras.getString(key);
                    JSONObject jsonObj = parseJsonObject(str);
                    if (jsonObj != null) {
                        payload.put(key, jsonObj);
                    } else {
                        JSONArray jsonArray = parseJsonArray(str);
                        if (jsonArray != null) {
                            payload.put(key, jsonArray);
                        } else {
                            payload.put(key, str);
                        }
                    }
                }
            } catch (JSONException e) {
                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug("GCMPubImpl", "getNotificationInfo(), JSONException " +
                        e.getMessage());
                }
            }
        }
        return payload;
    }

    /** Try to convert a string to JSONObject */
    private static JSONObject parseJsonObject(String str) {
        JSONObject jsonObj = null;
        // Null input, or text that is not a JSON object, yields null, which the caller takes as
        // the signal to try the next form.
        if (str != null) {
            try {
                jsonObj = new JSONObject(str);
            } catch (JSONException e) {
                jsonObj = null;
            }
        }
        return jsonObj;
    }

    /** Try to convert a string to JSONArray */
    private static JSONArray parseJsonArray(String str) {
        JSONArray jsonArray = null;
        if (str != null) {
            try {
                jsonArray = new JSONArray(str);
            } catch (JSONException e) {
                jsonArray = null;
            }
        }
        return jsonArray;
    }

    @Override
    final JSONObject addMetaInfo(JSONObject info) {
        // Adds the three meta fields to the same payload object and returns it, so the caller's
        // payload gains them too; a field that reads as null is left out, because put with a null
        // value removes the key.
        try {
            info.put("MSGSDK_META_MID", getMid(info));
            info.put("MSGSDK_META_TOPIC", getTopic(info));
            info.put("MSGSDK_META_YID", getYid(info));
        } catch (JSONException e) {
            // ignore
        }
        return info;
    }
}
