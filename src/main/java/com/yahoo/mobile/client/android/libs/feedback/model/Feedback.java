/*
 * Immutable holder for one feedback message, made by FeedbackBuilder. toJson and toString give the
 * same JSON text, which FeedbackSender puts in the message body. The screenshot stays out of the
 * JSON and is read separately through getScreenshot.
 */
package com.yahoo.mobile.client.android.libs.feedback.model;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A feedback message: the app, the comment, the reply address and name, optional system
 * information, extra values and an optional screenshot.
 */
public final class Feedback {

    final String appName;
    final String comment;
    final String email;
    final String userName;
    final Map<String, String> systemInfo;
    final Map<String, String> extras;
    final Bitmap screenshot;

    Feedback(String appName, String comment, String email, String userName, Map<String, String> systemInfo,
            Map<String, String> extras, Bitmap screenshot) {
        this.appName = appName;
        this.comment = comment;
        this.email = email;
        this.userName = userName;
        this.systemInfo = systemInfo;
        this.extras = extras;
        this.screenshot = screenshot;
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }

    /** The feedback without the screenshot, as JSON. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a missing comment, email or user leaves
            // its key out of the result.
            json.put("app", appName);
            json.put("comment", comment);
            json.put("email", email);
            json.put("user", userName);
            // Null maps are left out entirely rather than written as empty objects; e.g. without
            // system information the JSON has no "system" key.
            if (systemInfo != null) {
                json.put("system", new JSONObject(systemInfo));
            }
            if (extras != null) {
                json.put("extras", new JSONObject(extras));
            }
        } catch (JSONException e) {
            // The keys are fixed literals and the values are strings or maps, so this exception is
            // not expected. It is rethrown unchecked, which keeps toJson free of checked
            // exceptions.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
