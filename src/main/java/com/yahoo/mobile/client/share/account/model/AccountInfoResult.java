/*
 * Parses an account-info JSON string into lists of groups and features. Both lists start empty, so
 * an absent "groups" or "features" key gives an empty list, not null. Groups are built strictly.
 * Features that AccountAction rejects are dropped one at a time.
 */
package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.List;

import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the groups and features of an account info response
 */
public final class AccountInfoResult {
    private List<AccountGroup> groups;
    private List<AccountAction> features;

    public AccountInfoResult(String jsonResponse) throws JSONException, AccountAuthException {
        if (jsonResponse == null) {
            throw new IllegalArgumentException("response can't be null");
        }
        groups = new ArrayList<>();
        features = new ArrayList<>();

        final JSONObject response = new JSONObject(jsonResponse);
        // decode groups
        if (response.has("groups")) {
            final JSONArray json = response.getJSONArray("groups");
            for (int i = 0; i < json.length(); i++) {
                // Each element is cast to JSONObject, so a non-object element throws
                // ClassCastException and aborts the whole parse.
                groups.add(new AccountGroup((JSONObject)json.get(i)));
            }

        }

        // decode features
        if (response.has("features")) {
            final JSONArray json = response.getJSONArray("features");
            for (int i = 0; i < json.length(); i++) {
                try {
                    // For a non-object element getJSONObject throws JSONException, which this
                    // catch does not handle, so it propagates out of the constructor.
                    features.add(new AccountAction(json.getJSONObject(i)));
                } catch (AccountAuthException ex) {
                    // invalid features are skipped
                }
            }
        }
    }

    public final List<AccountGroup> getGroups() {
        return groups;
    }

    public final List<AccountAction> getFeatures() {
        return features;
    }
}
