package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * The constant names are lowercase, so name() yields these exact spellings.
 */
public enum ViewMode
{
    grid,
    list;

    /** Fave method for AnalyticsTracker.logFavePhoto: the fave icon (anything else is a double tap). */
    public static final int one = 1;
}
