/*
 * Holds one process-wide set of options for the feedback screen, shared by the fragment and its
 * listeners through getInstance. Only the email has a setter here. The lists are handed out as the
 * live lists, so a caller that adds to them changes what every later caller sees.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * What the feedback screen offers and where its answer goes: the app name, the optional tags,
 * whether a screenshot and system information may be sent, and the reply address the user chose.
 */
final class FeedbackSettings {

    /**
     * Created lazily on the first getInstance call.
     */
    private static FeedbackSettings instance;

    private String appName = "";
    private String email;
    private boolean signedIn;
    /**
     * Screenshot and system information default to on.
     */
    private boolean screenshotEnabled = true;
    private boolean systemInfoEnabled = true;
    private final List<String> categories = new ArrayList<String>();
    private final List<String> anonymousOptions = new ArrayList<String>();

    private FeedbackSettings() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    static synchronized FeedbackSettings getInstance() {
        if (instance == null) {
            instance = new FeedbackSettings();
        }
        return instance;
    }

    String getAppName() {
        return appName;
    }

    /** The reply address; null while none is chosen. */
    String getEmail() {
        return email;
    }

    void setEmail(String email) {
        this.email = email;
    }

    boolean isSignedIn() {
        return signedIn;
    }

    boolean isScreenshotEnabled() {
        return screenshotEnabled;
    }

    boolean isSystemInfoEnabled() {
        return systemInfoEnabled;
    }

    /** Tags the user may give the feedback; empty when there are none. */
    List<String> getCategories() {
        return categories;
    }

    /** Reply options offered ahead of the account address. */
    List<String> getAnonymousOptions() {
        return anonymousOptions;
    }

    /**
     * Always the platform's default button drawable.
     */
    int getSendButtonBackground() {
        return android.R.drawable.btn_default;
    }
}
