/*
 * Holds the flags and device id of a sign-out call and serializes them as a JSON object with keys
 * force, signOutFromApp and deviceId.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONObject;

import com.yahoo.mobile.client.share.account.ui.JsonUtils;

public final class SignOutRequest {

    private boolean force;
    private boolean signOutFromApp;
    private String deviceId;

    public SignOutRequest(boolean force, boolean signOutFromApp, String deviceId) {
        this.force = force;
        this.signOutFromApp = signOutFromApp;
        // A null deviceId fails construction, so toJson always has a device id to write.
        if (deviceId == null) {
            throw new IllegalArgumentException("Device id can not be null");
        }
        this.deviceId = deviceId;
    }

    public final String toJson() {
        final JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "force", force);
        JsonUtils.put(jsonObject, "signOutFromApp", signOutFromApp);
        JsonUtils.put(jsonObject, "deviceId", deviceId);
        return jsonObject.toString();
    }
}
