/*
 * An immutable, serializable pair of page number and page size; getStart turns the pair into a
 * zero-based list offset.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;

/**
 * One page of a paged list: its number (from 1) and how many items a page holds.
 */
public class PageRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int page;
    private final int perPage;

    public PageRange(int page, int perPage) {
        this.page = page;
        this.perPage = perPage;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    /** @return the index of the first item of the page (0 for page 1) */
    public int getStart() {
        // Page 3 with 20 per page starts at (3 - 1) * 20 = 40.
        return (page - 1) * perPage;
    }
}
