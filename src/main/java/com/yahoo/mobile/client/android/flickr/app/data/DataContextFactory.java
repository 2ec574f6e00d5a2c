/*
 * Maps a stored type number back to a fresh, empty context.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * Builds an empty data context of a type (see {@link DataContextImpl#getType()}), for a
 * {@link DataContextProxy} read back from a parcel; the proxy keeps the id and place of the item
 * it showed.
 */
public final class DataContextFactory {

    private DataContextFactory() {
    }

    public static DataContextImpl<?, ?, ?> create(int type) {
        if (type == SearchDataContext.TYPE) {
            // The search context is built over the shared DataSourceFactory instance with pages of
            // 50.
            return new SearchDataContext(DataSourceFactory.getInstance(), 50);
        }
        // Every type other than SearchDataContext's gives a PhotoDataContextImpl.
        return new PhotoDataContextImpl();
    }
}
