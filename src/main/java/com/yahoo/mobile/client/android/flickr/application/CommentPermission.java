/*
 * Pairs each comment permission with a display label and an integer code, and turns a code back
 * into a permission.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * Available commenting permissions.
 */
public enum CommentPermission {
    ANYONE("Anyone", 0),
    ANY_FLICKR_MEMEBER("Any Flickr Member", 1),
    PEOPLE_YOU_FOLLOW("People you follow", 2),
    FRIENDS_AND_FAMILY("Friends and family", 3),
    PRIVATE("Private", 5);

    private final int value;
    private final String label;

    CommentPermission(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Codes 0 to 3 map directly; every other code, including 4, 5 and negatives, yields PRIVATE,
     * so the result is never null.
     */
    public static CommentPermission fromValue(int value) {
        switch (value) {
            case 0: return ANYONE;
            case 1: return ANY_FLICKR_MEMEBER;
            case 2: return PEOPLE_YOU_FOLLOW;
            case 3: return FRIENDS_AND_FAMILY;
            default: return PRIVATE;
        }
    }
}
