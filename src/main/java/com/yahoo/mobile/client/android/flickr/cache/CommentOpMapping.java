/*
 * Lookup table from an operation's commentId to the switch case used by CommentQueue and its
 * callbacks: 1 for add, 2 for delete, 3 for edit.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CommentOpMapping
{
    static final int ordinalMap[];

    static
    {
        // There is one slot per CommentOp value, and a lookup reads ordinalMap[commentId - 1]. For
        // example, commentId 2 reads slot 1 and gives 2, the delete case.
        ordinalMap = new int[CommentOp.values().length];

        // Each slot is filled inside its own guard. A slot left at 0 sends the switches to their
        // default case, which throws IllegalStateException.
        try {
            final int i = com.yahoo.mobile.client.android.flickr.cache.CommentOp.ADD;
            ordinalMap[0] = 1;
        } catch(NoSuchFieldError e) {}

        try {
            final int i = com.yahoo.mobile.client.android.flickr.cache.CommentOp.DELETE;
            ordinalMap[1] = 2;
        } catch(NoSuchFieldError e) {}

        try {
            final int i = com.yahoo.mobile.client.android.flickr.cache.CommentOp.EDIT;
            ordinalMap[2] = 3;
        } catch(NoSuchFieldError e) {}
    }
}
