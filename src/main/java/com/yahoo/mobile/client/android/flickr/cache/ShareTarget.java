/*
 * Enum of the three kinds of item a share can refer to.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * What a share points at: an album, a group or a photo.
 */
public enum ShareTarget {
    ALBUM,
    GROUP,
    PHOTO
}
