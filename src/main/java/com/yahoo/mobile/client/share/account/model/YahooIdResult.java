/*
 * Reads an account id from a JSON response, trying data.yid first and falling back to meta.yid
 * when that lookup throws.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class YahooIdResult {
    private String yid;

    public static YahooIdResult fromJson(JSONObject json) throws JSONException {
        YahooIdResult ret = new YahooIdResult();
        try {
            ret.yid = json.getJSONObject("data").getString("yid");
        } catch (JSONException e) {
            // If meta.yid is also missing, this JSONException propagates to the caller.
            ret.yid = json.getJSONObject("meta").getString("yid");
        }
        return ret;
    }

    public final String getYid() {
        return yid;
    }
}
