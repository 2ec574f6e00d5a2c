/*
 * An immutable, serializable pair of page number and page size for one activity-feed request.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;

/**
 * Asks for one page of the user's recent activity feed.
 */
public class ActivityPageRequest implements Serializable {
    /**
     * Changing this makes requests serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The page, from 1. */
    public final int page;
    /** The activity entries of a page. */
    public final int perPage;

    public ActivityPageRequest(int page, int perPage) {
        this.page = page;
        this.perPage = perPage;
    }
}
