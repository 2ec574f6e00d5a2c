/*
 * A plain enum with no data: the list type alone decides which people list is requested.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * What list of people a {@link DataRequest} asks for: a person's contacts (or, with no owner, a
 * search over people), the members of a group, or the people who faved a photo.
 */
public enum ContactListType {
    CONTACTLIST,
    GROUP_MEMBERS,
    PHOTO_FAVORITES
}
