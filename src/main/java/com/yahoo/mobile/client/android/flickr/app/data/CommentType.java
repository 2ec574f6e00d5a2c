/*
 * Tells which of DataContext's two fields names the commented object.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * Whose comments a comment list holds: a photo's or an album's.
 */
public enum CommentType {
    PHOTO_COMMENT,
    FOLDER_COMMENT
}
