/*
 * Names the photo privacy levels, each with a flags integer, and builds one from a list index or
 * from visibility booleans.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * A supported photo privacy level.
 *
 */
public enum PrivacyLevel {

    /**
     * FAMILY_FRIENDS's 6 is FRIENDS's 2 ORed with FAMILY's 4.
     */
    PUBLIC(7), PRIVATE(0), FRIENDS(2), FAMILY(4), FAMILY_FRIENDS(6);

    private final int flags;

    PrivacyLevel(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Indexes by declaration order, not by flags, so 0 is PUBLIC and 1 is PRIVATE; an index out of
     * range gives null.
     */
    public static PrivacyLevel fromIndex(int index) {
        PrivacyLevel[] values = PrivacyLevel.values();
        if (index >= 0 && index < values.length) {
            return values[index];
        } else {
            return null;
        }
    }

    /**
     * Public wins over the others, and family comes before friend in the parameters; for example,
     * (false, true, true) gives FAMILY_FRIENDS.
     */
    public static PrivacyLevel fromFlags(boolean isPublic, boolean isFamily, boolean isFriend) {
        if (isPublic) {
            return PUBLIC;
        } else if (isFriend && isFamily) {
            return FAMILY_FRIENDS;
        } else if (isFriend) {
            return FRIENDS;
        } else if (isFamily) {
            return FAMILY;
        } else {
            return PRIVATE;
        }

    }
}
