/*
 * A process-wide cache that maps each people request to its people-with-photos list, guarded by
 * the class lock in both create and clear. create builds and registers a list on first use and may
 * start its first load; later calls with an equal request get that same list. clear empties the
 * map, so the next create starts over.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the people-with-photos list of each {@link DataRequest}, so that a screen shown again
 * finds its list already loaded instead of loading it anew.
 */
public final class DataContextCache {

    /**
     * Lookup treats DataRequest as a HashMap key, so two requests share a list only when they are
     * equal and hash alike.
     */
    private static final Map<DataRequest, PeopleStripContext> CACHE = new HashMap<DataRequest, PeopleStripContext>();

    private DataContextCache() {
    }

    /**
     * @param pageSize the people of a page
     * @param disableAutoLoad when false a new list loads its first page at once
     * @return the cached list of the request, or a new one
     */
    public static synchronized PagedDataContext<DataRequest, String, DataItem.PeopleWithPhotostreamDataItem> create(
            DataRequest request, int pageSize, boolean disableAutoLoad) {
        PeopleStripContext context = CACHE.get(request);
        // pageSize and disableAutoLoad count only on the first call for a request; a cached list
        // is returned as it is.
        if (context == null) {
            context = new PeopleStripContext(request, pageSize);
            CACHE.put(request, context);
            if (!disableAutoLoad) {
                context.loadNextPage();
            }
        }
        return context;
    }

    /** Forgets every cached list (the user signed out). */
    public static synchronized void clear() {
        CACHE.clear();
    }

    /** A list of people, each with the latest photos of the person's photostream. */
    static final class PeopleStripContext extends DataContextImpl<DataRequest, String, DataItem.PeopleWithPhotostreamDataItem> {
        static final int TYPE = 5;

        PeopleStripContext(DataRequest request, int pageSize) {
            super(request, EngineItems.peopleWithPhotos(EngineItems.people(request)), pageSize);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
