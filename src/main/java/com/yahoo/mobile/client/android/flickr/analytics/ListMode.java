package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * The constant names are lowercase, so name() yields these exact spellings.
 */
public enum ListMode
{
    enterprise, 
    regular;

    /** Sign-in failure kinds for AnalyticsTracker.logSignInFailed: the account, or Flickr. */
    public static final int first = 1;
    public static final int second = 2;
}
