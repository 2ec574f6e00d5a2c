/*
 * Only these two orders exist, so code that switches on this needs to handle just them.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

/** Which nearby photos a NewNearbyResultView lists: the most interesting or the latest. */
public enum NearbySort {
    POPULAR, RECENT
}
