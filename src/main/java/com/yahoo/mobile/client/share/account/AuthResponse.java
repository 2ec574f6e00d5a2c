/*
 * Parses a JSON reply whose top-level "response" object must hold an "action" string, and
 * optionally a "responseData" object with a "path" string.
 */
package com.yahoo.mobile.client.share.account;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthResponse {
    private String action;
    private String path;

    public AuthResponse(String str) throws JSONException {
        if (str == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        JSONObject jSONObject = new JSONObject(str).getJSONObject("response");
        this.action = jSONObject.getString("action");
        // Without "responseData" the path stays null; a missing "response" or "action" throws
        // JSONException instead.
        if (jSONObject.has("responseData")) {
            this.path = jSONObject.getJSONObject("responseData").getString("path");
        }
    }

    public final String getPath() {
        return this.path;
    }

    public final String getAction() {
        return this.action;
    }
}
