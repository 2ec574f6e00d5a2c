/*
 * Parses one feature entry, a JSON object with a required name string and an enabled boolean, into
 * two public fields.
 */
package com.yahoo.mobile.client.share.account.model;

import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an account action object
 */
public final class AccountAction {
    public String name;
    public boolean enabled;

    public AccountAction (@NonNull JSONObject action) throws AccountAuthException {
        try {
            name = action.getString("name");
            enabled = action.getBoolean("enabled");
        } catch (JSONException ex) {
            // A missing or mistyped field comes out as AccountAuthException, which
            // AccountInfoResult catches so that it can skip the entry.
            throw new AccountAuthException("invalid account feature json");
        }
    }
}
