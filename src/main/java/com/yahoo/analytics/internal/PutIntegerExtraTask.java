/*
 * Runnable that rebuilds the session's globalParams as a new JSONObject with all current entries
 * copied as strings, then stores the given Integer under the given key.
 */
package com.yahoo.analytics.internal;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PutIntegerExtraTask implements Runnable {

    private AnalyticsSession session;
    private String key;
    private Integer value;

    PutIntegerExtraTask(AnalyticsSession session, String key, Integer value) {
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
            // Written after the copy, so an existing key is overwritten: with count holding "2",
            // putting 5 leaves count as the Integer 5.
            globalParams.put(key, value);
        } catch (JSONException ex) {
        }

        session.globalParams = globalParams;
    }
}
