/*
 * Static factories for feed sources tied to the signed-in user. Both methods build the same
 * feed-type factory, with the current user and no further argument.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * The photo sources of the contacts screen: the photos that the user's contacts uploaded lately.
 */
public final class ContactListLoader {

    private ContactListLoader() {
    }

    /** The latest uploads of all the user's contacts, newest first. */
    public static DataSourceFactory getRecentUploads() {
        // A new factory is built on each call, so no state is shared between callers.
        return new DataSourceFactory(DataSourceFactory.TYPE_FEED, EngineItems.currentUser(), null);
    }

    /** The uploads of the user's contacts, for the contacts screen's photo view. */
    public static DataSourceFactory getContactUploads() {
        return new DataSourceFactory(DataSourceFactory.TYPE_FEED, EngineItems.currentUser(), null);
    }
}
