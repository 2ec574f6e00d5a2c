/*
 * Five photo sizes, each mapped to the lowercase string getValue returns; only the constructor
 * ever sets the value field.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum PhotoSize
{
    ORIGINAL("original"),
    LARGE("large"),
    MEDIUM("medium"),
    SMALL("small"),
    SQUARE("square")
    ;

    private String value;
    
    private PhotoSize(final String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
