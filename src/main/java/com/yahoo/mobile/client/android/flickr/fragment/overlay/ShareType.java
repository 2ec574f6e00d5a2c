package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Enumeration of the sharing options.
 */
public enum ShareType {

    /** User did not make a choice. */
    NONE,
    /** Share everything. */
    ALL_ITEMS,
    /** Only share public items. */
    PUBLIC_ONLY

}
