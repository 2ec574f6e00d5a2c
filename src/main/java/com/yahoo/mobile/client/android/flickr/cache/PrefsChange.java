/*
 * Common base type for queued preference changes; subclasses carry the values.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public class PrefsChange {
    public PrefsChange() {
    }
}
