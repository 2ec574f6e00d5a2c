/*
 * Profile tabs with their lowercase string values; note that UNKNOWN maps to "undefined", not
 * "unknown", so callers matching strings must use that.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum ProfileTab
{
    ALL("all"), 
    PUBLIC("public"), 
    ALBUMS("albums"), 
    GROUPS("groups"), 
    ABOUT("about"), 
    STATS("stats"), 
    UNKNOWN("undefined")
    ;
    
    private final String value;
    
    private ProfileTab(final String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
}
