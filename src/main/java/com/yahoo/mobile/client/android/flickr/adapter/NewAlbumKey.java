/*
 * Pairs an album name with the same name behind a fixed prefix, both built once in the
 * constructor.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

public final class NewAlbumKey {

    public final String name;
    public final String prefixedName;

    public NewAlbumKey(String name) {
        this.name = name;
        prefixedName = NEW_ALBUM_PREFIX + name;
    }
    
    private static final String NEW_ALBUM_PREFIX = "new_album_prefix_";
}
