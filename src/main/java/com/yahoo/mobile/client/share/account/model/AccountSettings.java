/*
 * A value object built by AccountSettingsBuilder that serializes the nickname inside a profile
 * object for the profile service.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of an account that the user can change: its nickname.
 */
public final class AccountSettings {

    private final String nickname;

    AccountSettings(String nickname) {
        this.nickname = nickname;
    }

    public final String getNickname() {
        return nickname;
    }

    /** @return the settings as the profile service takes them */
    public final String toJson() {
        JSONObject profile = new JSONObject();
        try {
            // Putting a null nickname removes the key, which gives {"profile":{}}.
            profile.put("nickname", nickname);
            return new JSONObject().put("profile", profile).toString();
        } catch (JSONException e) {
            // The fallback keeps the result valid JSON.
            return "{}";
        }
    }
}
