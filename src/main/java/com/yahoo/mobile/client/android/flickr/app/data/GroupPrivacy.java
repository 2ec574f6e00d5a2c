/*
 * fromInt turns the API number into a constant; the order of the constants plays no part in that
 * mapping.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * Who can see and join a group, as the API's numeric privacy: 1 private, 2 public but invite
 * only, 3 public.
 */
public enum GroupPrivacy {
    PRIVATE,
    INVITE_ONLY,
    PUBLIC;

    /** @return the privacy for the API's number; anything unknown is PUBLIC */
    public static GroupPrivacy fromInt(int value) {
        // For example 0, 3 and 99 all give PUBLIC, so an unexpected number never throws.
        switch (value) {
            case 1:
                return PRIVATE;
            case 2:
                return INVITE_ONLY;
            default:
                return PUBLIC;
        }
    }
}
