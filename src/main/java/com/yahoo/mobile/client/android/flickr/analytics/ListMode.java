package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * The constant names are lowercase, so name() yields these exact spellings.
 */
public enum ListMode
{
    enterprise, 
    regular;
}
