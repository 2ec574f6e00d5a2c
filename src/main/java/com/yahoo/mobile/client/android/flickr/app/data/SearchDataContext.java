/*
 * Pages photos from a DataSourceFactory through DataContextImpl. The constructor builds the engine
 * loader for the source, and create can start the first load at once. search resets the context
 * and swaps in a loader for the key and its parameters, after which paging goes on through the
 * same loadNextPage path against the search loader.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * The photos of a {@link DataSourceFactory}: a photostream, favorites, an album, a group pool,
 * a search and so on, loaded page by page from the Flickr engine.
 */
public class SearchDataContext extends DataContextImpl<DataSourceFactory, String, DataItem.PhotoCommonDataItem> {

    static final int TYPE = 1;

    SearchDataContext(DataSourceFactory source, int pageSize) {
        // A null source leaves the loader null; search is then the way to install one.
        super(source, source == null ? null : EngineItems.photos(source), pageSize);
    }

    /**
     * @param pageSize the photos of a page
     * @param disableAutoLoad when false the first page is loaded at once
     */
    public static SearchDataContext create(DataSourceFactory source, int pageSize, boolean disableAutoLoad) {
        SearchDataContext context = new SearchDataContext(source, pageSize);
        if (!disableAutoLoad) {
            context.loadNextPage();
        }
        return context;
    }

    /**
     * Starts a new search: the loaded photos are dropped and the next load fetches the first page
     * of the photos found for the key with the given parameters.
     */
    public void search(String key, com.yahoo.mobile.client.android.flickr.ui.search.PhotoSearchParams params) {
        reset();
        pageLoader = EngineItems.search(key, params);
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
