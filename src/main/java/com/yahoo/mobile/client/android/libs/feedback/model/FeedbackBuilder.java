/*
 * Collects the parts of a feedback message through chained setters, each returning the builder,
 * and turns them into a Feedback with build. Unset values stay null. System information is read
 * from Build at build time, and only if setIncludeSystemInfo(true) was called.
 */
package com.yahoo.mobile.client.android.libs.feedback.model;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a {@link Feedback}. System information (device and OS) is added only when asked for.
 */
public final class FeedbackBuilder {

    private final String appName;
    /**
     * False unless set, so system information is left out by default.
     */
    private boolean includeSystemInfo;
    private String comment;
    private Bitmap screenshot;
    private String email;
    private String userName;
    /**
     * Handed to Feedback as the same map, not a copy, so later changes by the caller show up in
     * the built feedback.
     */
    private Map<String, String> extras;

    public FeedbackBuilder(String appName) {
        this.appName = appName;
    }

    public FeedbackBuilder setIncludeSystemInfo(boolean includeSystemInfo) {
        this.includeSystemInfo = includeSystemInfo;
        return this;
    }

    public FeedbackBuilder setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public FeedbackBuilder setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
        return this;
    }

    public FeedbackBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public FeedbackBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public FeedbackBuilder setExtras(Map<String, String> extras) {
        this.extras = extras;
        return this;
    }

    public Feedback build() {
        Map<String, String> systemInfo = null;
        if (includeSystemInfo) {
            // Holds four string entries; e.g. SDK level 23 is stored as the text "23".
            systemInfo = new HashMap<String, String>();
            systemInfo.put("manufacturer", Build.MANUFACTURER);
            systemInfo.put("model", Build.MODEL);
            systemInfo.put("os", Build.VERSION.RELEASE);
            systemInfo.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        }
        return new Feedback(appName, comment, email, userName, systemInfo, extras, screenshot);
    }
}
