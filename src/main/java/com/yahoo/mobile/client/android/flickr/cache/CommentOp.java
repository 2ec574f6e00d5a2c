/*
 * Holds the three comment operation codes, 1 to 3, and hands out their list on request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Int constants standing in for an enumeration of the comment changes a queue sends: add, delete
 * and edit, numbered from 1.
 */
final class CommentOp {
    public static final int ADD = 1;
    public static final int DELETE = 2;
    public static final int EDIT = 3;

    private static final int[] VALUES = {ADD, DELETE, EDIT};

    private CommentOp() {
    }

    /** @return the three operations in order */
    static int[] values() {
        // clone returns a fresh array on each call, so a caller that writes to it never changes
        // VALUES.
        return VALUES.clone();
    }
}
