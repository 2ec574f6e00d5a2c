/*
 * Runnable that rebuilds the session's globalParams as a new JSONObject with all existing entries
 * copied as strings, then stores the given String under the given key.
 */
package com.yahoo.analytics.internal;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PutStringExtraTask implements Runnable {

    private AnalyticsSession session;
    private String key;
    private String value;

    PutStringExtraTask(AnalyticsSession session, String key, String value) {
        this.session = session;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        JSONObject globalParams = new JSONObject();
        if (session.globalParams != null) {
            for (Iterator<String> it = session.globalParams.keys(); it.hasNext(); ) {
                String k = it.next();
                String v = session.globalParams.optString(k);
                try {
                    globalParams.put(k, v);
                } catch (JSONException ex) {
                }
            }

        }
        // finally, put the new value in
        try {
            // Put last, so it replaces any copied value of the same key: with lang holding "en",
            // putting "fr" leaves "fr"; a JSONException here leaves the key out.
            globalParams.put(key, value);
        } catch (JSONException ex) {
        }

        session.globalParams = globalParams;
    }
}
