/*
 * Row-kind constants plus types(), which returns a new copy of TYPES on each call, so callers
 * cannot change the shared array.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

/**
 * Row kinds of {@link UploadAlbumAdapter}: the new album header row and the album rows.
 */
final class UploadAlbumViewTypes {
    /** The header row at position 0: the new album, or the button that creates one. */
    static final int NEW_ALBUM = 1;
    /** An existing album. */
    static final int ALBUM = 2;

    private static final int[] TYPES = {NEW_ALBUM, ALBUM};

    private UploadAlbumViewTypes() {
    }

    /** All row kinds, in order. */
    static int[] types() {
        return TYPES.clone();
    }
}
