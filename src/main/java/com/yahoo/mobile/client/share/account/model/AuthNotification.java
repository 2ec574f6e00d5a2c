/*
 * Turns an auth notification payload string into a read-only bean through the static parse method
 * and keeps the raw string for toString. The yid and topic come from "meta" and the alert from
 * "data"; every other field comes from "data.auth_info".
 */
package com.yahoo.mobile.client.share.account.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

//model of an auth notification payload
public final class AuthNotification {
    private String alias;
    private String alert;
    private String yid;
    private boolean silent;
    private String path;
    private String yes;
    private String no;
    private Date expiry;
    private String requestId;
    private String ack;
    private String statusPath;
    private String displayType;

    private String rawJson;

    public final String getAlias() {
        return alias;
    }

    public final String getAlert() {
        return alert;
    }

    public final String getYid() {
        return yid;
    }

    public final boolean isSilent() {
        return silent;
    }

    public final String getPath() {
        return path;
    }

    public final String getYes() {
        return yes;
    }

    public final String getNo() {
        return no;
    }

    public final Date getExpiry() {
        return expiry;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final String getAck() {
        return ack;
    }

    public final String getStatusPath() {
        return statusPath;
    }

    public final String getDisplayType() {
        return displayType;
    }

    public static AuthNotification parse(String jsonStr) throws JSONException {
        AuthNotification bean = new AuthNotification();
        bean.rawJson = jsonStr;
        JSONObject json = new JSONObject(jsonStr);

        // meta.yid, meta.topic and data.auth_info.path are required. If any is missing,
        // JSONException is thrown and no bean is returned.
        bean.yid = json.getJSONObject("meta").getString("yid");
        String topic = json.getJSONObject("meta").getString("topic");

        JSONObject authInfo = json.getJSONObject("data").getJSONObject("auth_info");
        bean.path = authInfo.getString("path");
        // silent, displayType and request_id are optional. When they are absent, silent stays
        // false and the two strings stay null.
        if (authInfo.has("silent")) {
            bean.silent = authInfo.getBoolean("silent");
        }
        if (authInfo.has("displayType")) {
            bean.displayType = authInfo.getString("displayType");
        }

        if (authInfo.has("request_id")) {
            bean.requestId = authInfo.getString("request_id");
        }

        // These five keys are required in the same way as path.
        bean.alert = json.getJSONObject("data").getString("alert");
        bean.yes = authInfo.getString("yes");
        bean.no = authInfo.getString("no");
        bean.alias = authInfo.getString("alias");
        bean.statusPath = authInfo.getString("statusPath");

        try {
            // Reads expiry_time with a pattern that ends in a literal Z, interpreted as UTC. A
            // missing key throws JSONException out of parse, but a badly formatted value is caught
            // and leaves expiry null.
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            bean.expiry = dateFormat.parse(authInfo.getString("expiry_time"));
        } catch (ParseException e) {
            e.getLocalizedMessage();
        }

        // ack is optional and stays null when absent.
        if (authInfo.has("ack")) {
            bean.ack = authInfo.getString("ack");
        }

        return bean;
    }

    @Override
    public final String toString() {
        return rawJson;
    }
}
