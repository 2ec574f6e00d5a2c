/*
 * Holds a list of people that DataContextImpl pages in through a PageLoader. The constructor wires
 * in the loader built from the request, create can start the first load at once, and search swaps
 * in a loader for query results. The search loader wraps the one from EngineItems.peopleSearch. It
 * reports each page to the success or error listener, then passes the page on unchanged to the
 * context's own callback, so paging works the same way before and after a search.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import com.yahoo.mobile.client.android.flickr.task.api.SearchErrorListener;
import com.yahoo.mobile.client.android.flickr.task.api.SearchSuccessListener;

import java.util.List;

/**
 * A list of people (see {@link DataRequest}), loaded page by page from the Flickr engine; a
 * contact list without owner is filled by {@link #search}.
 */
public class PeopleDataContext extends DataContextImpl<DataRequest, String, DataItem.PeopleDataItem> {

    /**
     * Type code returned by getType; each data context class here has its own value (search photos
     * 1, single photo 2, people 3, topics 9).
     */
    static final int TYPE = 3;

    PeopleDataContext(DataRequest request, int pageSize) {
        super(request, EngineItems.people(request), pageSize);
    }

    /**
     * @param pageSize the people of a page
     * @param disableAutoLoad when false the first page is loaded at once
     */
    public static PeopleDataContext create(DataRequest request, int pageSize, boolean disableAutoLoad) {
        PeopleDataContext context = new PeopleDataContext(request, pageSize);
        if (!disableAutoLoad) {
            context.loadNextPage();
        }
        return context;
    }

    /**
     * Starts a new search: the loaded people are dropped and the next load fetches the first page
     * of the people found for the query; each page is reported to one of the listeners.
     */
    public void search(final String query, final SearchSuccessListener successListener,
            final SearchErrorListener errorListener) {
        // The old list is dropped before the loader is replaced, so no page of the previous list
        // is kept next to the search results.
        reset();
        final PageLoader<DataItem.PeopleDataItem> search = EngineItems.peopleSearch(query);
        pageLoader = new PageLoader<DataItem.PeopleDataItem>() {
            @Override
            public void loadPage(int page, int perPage, final PageCallback<DataItem.PeopleDataItem> callback) {
                search.loadPage(page, perPage, new PageCallback<DataItem.PeopleDataItem>() {
                    @Override
                    public void onPage(List<DataItem.PeopleDataItem> items, int total, int errorCode) {
                        // A null list or any nonzero code counts as a failure; e.g. items with
                        // errorCode 5 still go to the error listener with code 5, and the success
                        // listener is not called.
                        if (items == null || errorCode != 0) {
                            if (errorListener != null) {
                                errorListener.onSearchError(query, errorCode);
                            }
                        } else if (successListener != null) {
                            successListener.onSearchSuccess(query, items.size(), total);
                        }
                        // Runs whether or not a listener was notified, so the context gets every
                        // page, failed or not.
                        callback.onPage(items, total, errorCode);
                    }
                });
            }
        };
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
