/*
 * Holds the album, group and people picker codes (1, 2 and 3) as constants.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * The pickers that report back to the photo info screen, by their {@link PickerType} code:
 * albums, groups and people.
 */
final class PhotoInfoMode {

    static final int FIRST = PickerType.ALBUMS.getCode();
    static final int SECOND = PickerType.GROUPS.getCode();
    static final int THIRD = PickerType.PEOPLE.getCode();

    private PhotoInfoMode() {
    }

    /**
     * Returns a new array in that order on every call, so callers may change it freely.
     */
    static int[] values() {
        return new int[] {FIRST, SECOND, THIRD};
    }
}
