/*
 * Runnable that rebuilds the session's globalParams as a new JSONObject with every existing entry
 * copied and prop stored as an int.
 */
package com.yahoo.analytics.internal;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PutPropTask implements Runnable {

    private AnalyticsSession session;
    private int prop;

    PutPropTask(AnalyticsSession session, int prop) {
        this.session = session;
        this.prop = prop;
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
        // finally, put the prop in
        try {
            // prop is stored as a number here, but any later rebuild by a Put task copies it via
            // optString, so prop 4 then reads back as the string "4".
            globalParams.put("prop", prop);
        } catch (JSONException ex) {
        }

        session.globalParams = globalParams;
    }
}
