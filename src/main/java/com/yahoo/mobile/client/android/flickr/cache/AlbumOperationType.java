/*
 * Kinds of album change: create, remove, add a photo, edit metadata or photos, remove or reorder
 * photos, set the primary photo.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum AlbumOperationType {
    CREATE,
    REMOVE,
    ADD_PHOTO,
    EDIT_META,
    EDIT_PHOTOS,
    REMOVE_PHOTOS,
    REORDER_PHOTOS,
    SET_PRIMARY_PHOTO;
}
