/*
 * Numbers the three picker kinds from 1, in declaration order.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * What a picker dialog picks. The code is what the picker reports to its
 * {@link SelectionListener}: 1 for albums, 2 for groups, 3 for people.
 */
public enum PickerType {
    ALBUMS, GROUPS, PEOPLE;

    /**
     * Reordering or inserting constants changes every code.
     */
    public final int getCode() {
        return ordinal() + 1;
    }
}
