package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * A screen that opens the album picker for its photos; it gives the picker the picture of the
 * photos to show as the cover of a new album.
 */
public interface AlbumChooserListener extends BitmapLoader {
}
