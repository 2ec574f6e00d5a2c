/*
 * On, auto and off settings, each mapped to the lowercase string getValue returns.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum TriState
{
    ON("on"),
    AUTO("auto"),
    OFF("off")
    ;

    private String value;
    
    private TriState(final String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
}
