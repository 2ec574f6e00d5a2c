/*
 * Runnable that rebuilds the session's globalParams as a new JSONObject, copying every existing
 * entry and then setting tsrc to the given source.
 */
package com.yahoo.analytics.internal;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PutTsrcTask implements Runnable {

    private AnalyticsSession session;
    private String source;

    PutTsrcTask(AnalyticsSession session, String source) {
        this.session = session;
        this.source = source;
    }

    @Override
    public void run() {
        JSONObject globalParams = new JSONObject();
        if (session.globalParams != null) {
            for (Iterator<String> it = session.globalParams.keys(); it.hasNext(); ) {
                String k = it.next();
                // optString converts each value to text, so a numeric entry such as prop 2 is
                // carried over as "2"; a JSONException skips just that entry.
                String v = session.globalParams.optString(k);
                try {
                    globalParams.put(k, v);
                } catch (JSONException ex) {
                }
            }

        }
        // finally, put the tsrc in
        try {
            globalParams.put("tsrc", source);
        } catch (JSONException ex) {
        }

        session.globalParams = globalParams;
    }
}
