/*
 * A plain enum with two constants and no fields or methods.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * The kind of a list of albums: the albums of a person, or the albums a photo is in.
 */
public enum FolderDataType {
    PEOPLE_SETLIST,
    PHOTO_ALLINSET
}
