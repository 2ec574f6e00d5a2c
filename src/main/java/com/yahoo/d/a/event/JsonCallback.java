package com.yahoo.d.a.event;

import org.json.JSONObject;

/**
 * Callback for a json object;
 *
 */
public interface JsonCallback {
    /**
     * Callback for a json object.
     * @param object the json object.
     */
    void onJson(JSONObject object);
}
