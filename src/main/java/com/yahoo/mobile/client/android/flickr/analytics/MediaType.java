/*
 * Media kinds, where each constant holds a fixed lowercase string that getValue returns unchanged.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum MediaType
{
    PHOTO("photo"), 
    VIDEO("video"), 
    BOTH("both")
    ;
    
    private final String value;
    
    private MediaType(final String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
}
