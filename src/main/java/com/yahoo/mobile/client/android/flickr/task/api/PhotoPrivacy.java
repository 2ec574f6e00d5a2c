package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * Who may see a photo. The visibility flags packed by
 * {@code DataItem.PhotoDetailDataItem.packFlags} are read with the static helpers: bit 0x4 marks
 * a public photo, bit 0x8 one shown to friends and family only, bit 0x2 a private one.
 */
public enum PhotoPrivacy {
    PUBLIC,
    FRIENDS,
    FAMILY,
    FAMILY_FRIENDS,
    PRIVATE;

    private static boolean isPacked(short visibility) {
        // bit 0x1 marks packed flags; the empty value 0 says nothing
        return (visibility & 0x1) != 0;
    }

    public static boolean isPublic(short visibility) {
        return isPacked(visibility) && (visibility & 0x4) != 0;
    }

    public static boolean isFriend(short visibility) {
        return isPacked(visibility) && (visibility & 0x8) != 0;
    }

    public static boolean isFamily(short visibility) {
        return isPacked(visibility) && (visibility & 0x8) != 0;
    }

    /** @return the privacy for the API's is_public, is_friend and is_family values */
    public static PhotoPrivacy from(boolean isPublic, boolean isFriend, boolean isFamily) {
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
