/*
 * Returns the fixed consumer key and secret as string constants; the private constructor keeps the
 * class from being instantiated.
 */
package com.yahoo.mobile.client.android.flickr.auth;

/**
 * The app's Flickr API key and secret, used to sign the OAuth requests (the same pair that
 * LaunchActivity signs the cookie exchange with).
 */
public final class OAuthKeys {

    private OAuthKeys() {
    }

    public static String getConsumerKey() {
        return "YOUR_FLICKR_API_KEY";
    }

    public static String getConsumerSecret() {
        return "YOUR_FLICKR_API_SECRET";
    }
}
