/*
 * Parses an auth-flow JSON object by checking that a "type" field exists and building a
 * HandlerInfo from its "handler" object. A missing field makes the constructor throw
 * JSONException. The original object is kept, so toString returns its JSON text.
 */
package com.yahoo.mobile.client.share.account.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class AuthFlowConfig {

    private
    @NonNull
    HandlerInfo handler;
    private JSONObject json;

    public AuthFlowConfig(JSONObject json) throws JSONException {
        this.json = json;
        // throws when the "type" field is missing
        json.getString("type");
        handler = new HandlerInfo(json.getJSONObject("handler"));
    }

    @Override
    public final String toString() {
        return json.toString();
    }

    @NonNull
    public final HandlerInfo getHandler() {
        return handler;
    }
}
