/*
 * Reads a handler description from JSON: a URL string and two string arrays, credentials and
 * cookie scopes. The arrays are copied into lists in the order they appear.
 */
package com.yahoo.mobile.client.share.account.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class HandlerInfo {
    private String handlerUrl;
    private ArrayList<String> cookieScopes;
    private ArrayList<String> requiredCredentials;

    /**
     * A missing key, or a non-array value for either list, makes the constructor throw
     * JSONException, so no half-filled object is returned.
     */
    public HandlerInfo(JSONObject object) throws JSONException {
        handlerUrl = object.getString("handlerUrl");

        JSONArray credentialsJson = object.getJSONArray("requiredCredentials");
        int credentialsLength = credentialsJson.length();
        // Each list is presized to its array's length. An empty array gives an empty list, not
        // null.
        requiredCredentials = new ArrayList<>(credentialsLength);
        for (int index = 0; index < credentialsLength; index++) {
            requiredCredentials.add(credentialsJson.getString(index));
        }

        JSONArray scopesJson = object.getJSONArray("cookieScopes");
        int scopesLength = scopesJson.length();
        cookieScopes = new ArrayList<>(scopesLength);
        for (int index = 0; index < scopesLength; index++) {
            cookieScopes.add(scopesJson.getString(index));
        }
    }

    @SuppressWarnings("WeakerAccess")
    public final
    @NonNull
    String getHandlerUrl() {
        return handlerUrl;
    }
}
