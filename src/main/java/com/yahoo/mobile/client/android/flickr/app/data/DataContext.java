/*
 * An immutable, serializable key of a comment list, built only through its two static factories.
 * Exactly one of photoId and folder is set, and type tells which one.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;

/**
 * Names a comment list (the directory id of its data context): the comments of a photo (photoId)
 * or of an album (folder).
 */
public class DataContext implements Serializable {
    private static final long serialVersionUID = 1L;

    public final CommentType type;
    public final String photoId;
    public final DataSourceFactory folder;

    /**
     * The constructor is private so the type always matches the field that is set.
     */
    private DataContext(CommentType type, String photoId, DataSourceFactory folder) {
        this.type = type;
        this.photoId = photoId;
        this.folder = folder;
    }

    public static DataContext photoComments(String photoId) {
        return new DataContext(CommentType.PHOTO_COMMENT, photoId, null);
    }

    public static DataContext folderComments(DataSourceFactory folder) {
        return new DataContext(CommentType.FOLDER_COMMENT, null, folder);
    }
}
