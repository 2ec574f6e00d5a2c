/*
 * Static holders that sign-in code writes and event code reads. volatile makes each write visible
 * to other threads, but the two fields are set separately.
 */
package com.yahoo.mobile.client.android.flickr.util;

/**
 * The sign-in in progress, for the sign-in events: the identity provider ("yahoo", "facebook",
 * "google") and whether it is a sign-in or a sign-up ("SignIn", "SignUp").
 */
public final class LoginTracking {

    public static volatile String type;
    public static volatile String action;

    private LoginTracking() {
    }
}
