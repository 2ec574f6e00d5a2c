/*
 * Reads the yid from a JSON object's "meta" section; parse throws JSONException when either "meta"
 * or its "yid" is missing.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetaInfo {
    private String yid;

    public static MetaInfo parse(JSONObject json) throws JSONException {
        MetaInfo meta = new MetaInfo();
        meta.yid = json.getJSONObject("meta").getString("yid");
        return meta;
    }

    public final String getYid() {
        return yid;
    }

}
