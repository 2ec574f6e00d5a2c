package com.yahoo.mobile.client.android.flickr.app.data;

import java.util.List;

/**
 * Fetches one page of the items of a data context.
 */
public interface PageLoader<T> {

    /** Receives a fetched page. */
    interface PageCallback<T> {
        /**
         * @param items the items of the page, or null on failure
         * @param total how many items the whole list has, or -1 when unknown
         * @param errorCode 0 for success
         */
        void onPage(List<T> items, int total, int errorCode);
    }

    /**
     * @param page the page, from 1
     * @param perPage items per page
     */
    void loadPage(int page, int perPage, PageCallback<T> callback);
}
