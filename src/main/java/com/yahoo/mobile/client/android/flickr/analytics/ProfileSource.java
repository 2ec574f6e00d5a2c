/*
 * Holds one card-action value for profile opens, and the private constructor keeps it from being
 * instantiated.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * How a profile was opened from a feed card, in the value range of CardAction.
 */
public final class ProfileSource {

    /** The user's name link on the card. */
    public static final int LINK = 1;

    private ProfileSource() {
    }
}
