/*
 * Maps the API's three visibility flags to one privacy value, and reads stored visibility codes
 * back as flags.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * Who may see a photo. A photo's visibility (DataItem.PhotoDetailDataItem.visibility) is the
 * privacy code of UploadOperation.setPrivacy, this order's position plus one: 1 public, 2 friends,
 * 3 family, 4 friends and family, 5 only the owner; the static helpers read it.
 */
public enum PhotoPrivacy {
    PUBLIC,
    FRIENDS,
    FAMILY,
    FAMILY_FRIENDS,
    PRIVATE;

    public static boolean isPublic(short visibility) {
        return visibility == PUBLIC.ordinal() + 1;
    }

    public static boolean isFriend(short visibility) {
        // Code 4, friends and family, counts as both, so isFriend(4) and isFamily(4) are both
        // true; codes 1 and 5 are neither.
        return visibility == FRIENDS.ordinal() + 1 || visibility == FAMILY_FRIENDS.ordinal() + 1;
    }

    public static boolean isFamily(short visibility) {
        return visibility == FAMILY.ordinal() + 1 || visibility == FAMILY_FRIENDS.ordinal() + 1;
    }

    /** @return the privacy for the API's is_public, is_friend and is_family values */
    public static PhotoPrivacy from(boolean isPublic, boolean isFriend, boolean isFamily) {
        // Public wins over the other flags: from(true, true, true) gives PUBLIC, and all false
        // gives PRIVATE.
        if (isPublic) {
            return PUBLIC;
        }
        if (isFriend && isFamily) {
            return FAMILY_FRIENDS;
        }
        if (isFriend) {
            return FRIENDS;
        }
        if (isFamily) {
            return FAMILY;
        }
        return PRIVATE;
    }
}
