/*
 * Builds the credential request body for either a token or an slcc value. The two static factories
 * are the only way to construct one, so type is always one of those two and credentialTypes is
 * always set. toJson then combines the value, the requested credential types, device info and a
 * timestamp in seconds.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.yahoo.mobile.client.share.account.ui.JsonUtils;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public final class Authenticator {
    private final String type;
    private final String value;

    private List<String> credentialTypes;

    public static Authenticator token(String value) {
        return new Authenticator("token", value);
    }

    public static Authenticator slcc(String value) {
        return new Authenticator("slcc", value);
    }

    private Authenticator(String type, String value) {
        // A value that ValueUtils.isEmpty reports as empty is rejected before any field is set.
        if (ValueUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Empty authenticator value");
        }

        this.type = type;
        this.value = value;

        if (this.type.equals("slcc")) {
            // An slcc request also asks for a token; a token request leaves it out.
            credentialTypes = new ArrayList<>(Arrays.asList("token", "cookies", "totpSeed", "crumb", "tcrumb"));

        } else if (this.type.equals("token")) {
            credentialTypes = new ArrayList<>(Arrays.asList("cookies", "totpSeed", "crumb", "tcrumb"));
        }
    }

    public final JSONObject toJson(Context context) {
        JSONObject json = new JSONObject();
        // The JSON key is the type itself, e.g. {"token": value} or {"slcc": value}.
        JsonUtils.put(json, type, value);
        JsonUtils.put(json, "credentialTypes", new JSONArray(credentialTypes));
        JsonUtils.put(json, "pushDevice", buildDeviceInfo(context));
        // Seconds since the epoch, by integer division: 12,345 ms becomes 12.
        JsonUtils.put(json, "ts", System.currentTimeMillis() / 1000);

        return json;
    }

    private static JSONObject buildDeviceInfo(Context context){
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", AccountUtils.getDeviceId(context));
            json.put("deviceName", AccountUtils.getDeviceName());
            json.put("deviceType", AccountUtils.getDeviceName());
            json.put("appId", context.getPackageName());
            return json;
        } catch (JSONException ex) {
            // On a JSONException the device info is null rather than partly filled.
            return null;
        }
    }

    public final void addScrumbType() {
        // Appends to the live list, so calling this twice adds "scrumb" twice.
        credentialTypes.add("scrumb");
    }

    public final List<String> getCredentialTypes() {
        return credentialTypes;
    }

    public final String getValue() {
        return value;
    }
}
