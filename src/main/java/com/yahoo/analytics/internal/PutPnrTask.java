/*
 * Runnable that swaps the session's globalParams for a fresh JSONObject carrying each current
 * entry plus _pnr set to the given value, so the original object is never modified.
 */
package com.yahoo.analytics.internal;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PutPnrTask implements Runnable {

    private AnalyticsSession session;
    private String pnr;

    PutPnrTask(AnalyticsSession session, String pnr) {
        this.session = session;
        this.pnr = pnr;
    }

    @Override
    public void run() {
        JSONObject globalParams = new JSONObject();
        if (session.globalParams != null) {
            for (Iterator<String> it = session.globalParams.keys(); it.hasNext(); ) {
                String k = it.next();
                // Values are copied through optString, so a number like prop 3 becomes the string
                // "3", and a failed put skips only that entry.
                String v = session.globalParams.optString(k);
                try {
                    globalParams.put(k, v);
                } catch (JSONException ex) {
                }
            }

        }
        // finally, put the _pnr in
        try {
            globalParams.put("_pnr", pnr);
        } catch (JSONException ex) {
        }

        session.globalParams = globalParams;
    }
}
