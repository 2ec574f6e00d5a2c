/*
 * Enumerates share kinds, PHOTO and GROUP, with fixed integer values 0 and 1.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum ShareType {
    PHOTO(0),
    GROUP(1);

    private final int value;

    private ShareType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
