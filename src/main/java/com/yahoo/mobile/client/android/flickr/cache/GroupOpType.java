package com.yahoo.mobile.client.android.flickr.cache;

/**
 * This type specifies operations on a photo pool.
 */
public enum GroupOpType {
    /**
     * This type identifies operations to add a photo to the
     * identified group's pool.
     */
    ADD_PHOTO,
    /**
     * This type identifies operations to remove a photo from the
     * identified group's pool.
     */
    REMOVE_PHOTO
}
